package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站牌台南TDX
 */
public class JieBusTainanStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Tainan" around the given location.
        JieBusTDXStopDAO.getNearStopList("Tainan", location, response);
    }
}
