package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.ui.handler.JieResponse;

/**
 * 路線資料桃園備用站TDX
 */
public class JieBusTaoyuanBackupRouteDAO {
    public static void getRouteList(JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Taoyuan".
        JieBusTDXRouteDAO.getRouteList("Taoyuan", response);
    }
}
