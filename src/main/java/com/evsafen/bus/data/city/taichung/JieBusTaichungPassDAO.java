/*
 * Fetches the pass list for a Taichung stop and category, choosing between the TDX source and the
 * city's backup source. Outside backup mode the TDX result passes straight through. Any TDX
 * failure, whatever its message, increments JieBusTaichungDAO.backupModeCount and repeats the
 * request through JieBusTaichungBackupPassDAO with the same stop, category and response, so the
 * caller sees only the backup's outcome.
 */
package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.data.city.tdx.JieBusTDXPassDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

public class JieBusTaichungPassDAO {

    public static void getPassList(final JieBusStop stop, final String passCategory, final JieResponse response) {
        if (!JieBusTaichungDAO.isBackupMode()) {
            final String city = "Taichung";
            JieBusTDXPassDAO.getPassList(city, stop, passCategory, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    response.onSuccess(object);
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    getPassListFailure(stop, passCategory, response);
                }
            }, false);

        } else {
            JieBusTaichungBackupPassDAO.getPassList(stop, passCategory, response);
        }
    }


    private static void getPassListFailure(final JieBusStop stop, final String passCategory, final JieResponse response) {
        JiePrint.print("無法取得路線資料，使用備用站。");
        // Counted before the backup request starts, whether or not that request succeeds.
        JieBusTaichungDAO.backupModeCount ++;
        JieBusTaichungBackupPassDAO.getPassList(stop, passCategory, response);
    }

}
