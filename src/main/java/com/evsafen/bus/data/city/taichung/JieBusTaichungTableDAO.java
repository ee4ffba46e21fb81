/*
 * Loads a Taichung route's stop table with live status. It uses TDX unless JieBusTaichungDAO
 * reports backup mode, in which case JieBusTaichungBackupTableDAO serves the request directly. TDX
 * successes pass through unchanged. A TDX failure switches to the backup source only when its
 * message is the status-failure text. The switch increments backupModeCount and hands the caller's
 * response to a new backup DAO, whose route cache is static and so shared across instances.
 */
package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

public class JieBusTaichungTableDAO {

    public void getTable(final JieBusRoute route, final JieResponse response) {
        if (!JieBusTaichungDAO.isBackupMode()) {
            final String city = "Taichung";
            JieBusTDXTableDAO tableDAO = new JieBusTDXTableDAO();
            tableDAO.getTable(city, route, new JieResponse() {
                private JieBusTable table = null;

                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    table = (JieBusTable) object;
                    response.onSuccess(table);
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    // Falls back only when the message matches the status-failure text exactly.
                    // Any other TDX failure, such as stops that cannot load, goes to the caller.
                    if (errorMessage.equals("無法取得公車動態")) {
                        getTableStatusFailure(route, response);
                    } else {
                        response.onFailure(errorMessage);
                    }
                }
            }, false);

        } else {
            JieBusTaichungBackupTableDAO tableDAO = new JieBusTaichungBackupTableDAO();
            tableDAO.getTable(route, response);
        }
    }


    private static void getTableStatusFailure(final JieBusRoute route, final JieResponse response) {
        JiePrint.print("無法取得公車動態，使用備用站。");
        // Incremented before the backup request is made, so a backup that then fails still counts.
        JieBusTaichungDAO.backupModeCount ++;
        JieBusTaichungBackupTableDAO tableDAO = new JieBusTaichungBackupTableDAO();
        tableDAO.getTable(route, response);
    }

}
