package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.city.tdx.JieBusTDXPassDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;

/**
 * 公車經過桃園備用站TDX
 */
public class JieBusTaoyuanBackupPassDAO {
    public static void getPassList(JieBusStop stop, String passCategory, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Taoyuan"; stop and category pass
        // unchanged.
        JieBusTDXPassDAO.getPassList("Taoyuan", stop, passCategory, response);
    }
}
