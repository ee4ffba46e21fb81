package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站牌台中TDX
 */
public class JieBusTaichungStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Taichung" around the given location.
        JieBusTDXStopDAO.getNearStopList("Taichung", location, response);
    }
}
