package com.evsafen.bus.data.city.keelung;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站牌基隆TDX
 */
public class JieBusKeelungStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Keelung" around the given location.
        JieBusTDXStopDAO.getNearStopList("Keelung", location, response);
    }
}
