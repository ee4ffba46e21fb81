package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站牌高雄備用站TDX
 */
public class JieBusKaohsiungBackupStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Kaohsiung" around the given location.
        JieBusTDXStopDAO.getNearStopList("Kaohsiung", location, response);
    }
}
