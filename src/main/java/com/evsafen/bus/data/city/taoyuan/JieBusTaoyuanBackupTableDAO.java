package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;

/**
 * 時刻表桃園備用站TDX
 */
public class JieBusTaoyuanBackupTableDAO {
    public void getTable(JieBusRoute route, JieResponse response) {
        // A new TDX table DAO is made for every call, with city key "Taoyuan".
        new JieBusTDXTableDAO().getTable("Taoyuan", route, response);
    }
}
