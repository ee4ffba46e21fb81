package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.city.tdx.JieBusTDXPassDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;

/**
 * 公車經過高雄備用站TDX
 */
public class JieBusKaohsiungBackupPassDAO {
    public static void getPassList(JieBusStop stop, String passCategory, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Kaohsiung"; stop and category pass
        // unchanged.
        JieBusTDXPassDAO.getPassList("Kaohsiung", stop, passCategory, response);
    }
}
