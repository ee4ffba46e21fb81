package com.evsafen.bus.vo;

/**
 * A bus route. Stored as JSON by JieLocalData and looked up by field name, so the fields stay public
 * and the strings start empty rather than null.
 */
public class JieBusRoute {
    public String id = "";
    public String name = "";
    public String desc = "";
    /**
     * Copied into JieBusFavorite.routeCity, so a route rebuilt from a favorite keeps it.
     */
    public String city = "";
    public String departureStopName = "";
    public String destinationStopName = "";
    /** JSON object of info page label to URL, or "" when the route has none. */
    public String info = "";
    /**
     * Not copied into JieBusFavorite, so a rebuilt route always has 0 here.
     */
    public int direction = 0;

    public JieBusRoute() {
    }
}
