package com.evsafen.bus.vo;

/**
 * One inter-city query (from city, to city), kept in the query history.
 */
public class JieBusQuery {
    /**
     * Start as ""; doQuery stores a query only when both are set.
     */
    public String fromCity = "";
    public String toCity = "";

    public JieBusQuery() {
    }
}
