package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;

import java.util.ArrayList;

/**
 * 路線資料台中TDX
 */
public class JieBusTaichungRouteDAO {
    /**
     * Returns the list directly instead of through a response, with city key "Taichung".
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        return JieBusTDXRouteDAO.getRouteList("Taichung");
    }

    public static void getRouteList(JieResponse response) {
        // Same list delivered through the response.
        JieBusTDXRouteDAO.getRouteList("Taichung", response);
    }

    public static void queryRouteList(String query, JieResponse response) {
        // The matching is done by the TDX DAO. This only adds the city key.
        JieBusTDXRouteDAO.queryRouteList("Taichung", query, response);
    }
}
