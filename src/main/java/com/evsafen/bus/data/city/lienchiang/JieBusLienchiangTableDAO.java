package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;

/**
 * 時刻表連江TDX
 */
public class JieBusLienchiangTableDAO {
    public void getTable(JieBusRoute route, JieResponse response) {
        // A new TDX table DAO is made for every call, with city key "LienchiangCounty".
        new JieBusTDXTableDAO().getTable("LienchiangCounty", route, response);
    }
}
