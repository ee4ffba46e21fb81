package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.city.tdx.JieBusTDXPassDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;

/**
 * 公車經過連江TDX
 */
public class JieBusLienchiangPassDAO {
    public static void getPassList(JieBusStop stop, String passCategory, JieResponse response) {
        // The city key is "LienchiangCounty"; stop and category pass to the TDX DAO unchanged.
        JieBusTDXPassDAO.getPassList("LienchiangCounty", stop, passCategory, response);
    }
}
