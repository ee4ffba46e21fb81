package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;

/**
 * 時刻表高雄備用站TDX
 */
public class JieBusKaohsiungBackupTableDAO {
    public void getTable(JieBusRoute route, JieResponse response) {
        // A new TDX table DAO is made for every call, with city key "Kaohsiung".
        new JieBusTDXTableDAO().getTable("Kaohsiung", route, response);
    }
}
