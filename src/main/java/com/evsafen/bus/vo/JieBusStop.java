package com.evsafen.bus.vo;

/**
 * A stop of a route direction, or a stop found near a location. Status starts as "載入中" until a
 * DAO fills in live data; plateNumber stays "" when no bus is known.
 */
public class JieBusStop {
    public String id = "";
    public String name = "";
    public String city = "";
    public String routeId = "";
    public String status = "載入中";
    public String plateNumber = "";
    /**
     * lat and lng both 0 mean no coordinates, and the map leaves such a stop out.
     */
    public double lat = 0;
    public double lng = 0;
    public double distance = 0;
    /**
     * 0 is go and 1 is back, matching the two lists of JieBusTable.
     */
    public int direction = 0;
    public int sequence = 0;

    public JieBusStop() {
    }
}
