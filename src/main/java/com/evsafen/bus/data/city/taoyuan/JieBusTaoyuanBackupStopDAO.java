package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站牌桃園備用站TDX
 */
public class JieBusTaoyuanBackupStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Taoyuan" around the given location.
        JieBusTDXStopDAO.getNearStopList("Taoyuan", location, response);
    }
}
