package com.evsafen.bus.vo;

/**
 * One route passing a stop, with the stop's direction on that route and its live status.
 */
public class JieBusPass {
    /**
     * Null until the route is filled in.
     */
    public JieBusRoute route = null;
    public String stopId = "";
    /**
     * Starts as "載入中" like JieBusStop until live status arrives.
     */
    public String stopStatus = "載入中";
    public int stopDirection = 0;
    public int stopSequence = 0;

    public JieBusPass() {
    }
}
