package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.ui.handler.JieResponse;

/**
 * 路線資料台南備用站TDX
 */
public class JieBusTainanBackupRouteDAO {
    public static void getRouteList(JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Tainan".
        JieBusTDXRouteDAO.getRouteList("Tainan", response);
    }
}
