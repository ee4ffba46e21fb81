package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.ui.handler.JieResponse;

/**
 * 路線資料高雄備用站TDX
 */
public class JieBusKaohsiungBackupRouteDAO {
    public static void getRouteList(JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Kaohsiung".
        JieBusTDXRouteDAO.getRouteList("Kaohsiung", response);
    }
}
