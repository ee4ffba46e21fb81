package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.city.tdx.JieBusTDXPassDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;

/**
 * 公車經過台南備用站TDX
 */
public class JieBusTainanBackupPassDAO {
    public static void getPassList(JieBusStop stop, String passCategory, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Tainan"; stop and category pass
        // unchanged.
        JieBusTDXPassDAO.getPassList("Tainan", stop, passCategory, response);
    }
}
