package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站牌連江TDX
 */
public class JieBusLienchiangStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        // The city key is "LienchiangCounty"; the lookup is around the given location.
        JieBusTDXStopDAO.getNearStopList("LienchiangCounty", location, response);
    }
}
