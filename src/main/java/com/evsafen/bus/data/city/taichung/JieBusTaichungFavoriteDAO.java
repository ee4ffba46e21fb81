/*
 * Fetches live status for a list of Taichung favorites, choosing between the TDX source and the
 * city's backup source. Outside backup mode the TDX result passes straight through. Any TDX
 * failure, whatever its message, increments JieBusTaichungDAO.backupModeCount and repeats the
 * request through JieBusTaichungBackupFavoriteDAO with the same list and response, so the caller
 * sees only the backup's outcome.
 */
package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.data.city.tdx.JieBusTDXFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusTaichungFavoriteDAO {

    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> list, final JieResponse response) {
        if (!JieBusTaichungDAO.isBackupMode()) {
            final String city = "Taichung";
            JieBusTDXFavoriteDAO.getFavoriteStatus(city, list, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    response.onSuccess(object);
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    getFavoriteStatusFailure(list, response);
                }
            }, false);
        } else {
            JieBusTaichungBackupFavoriteDAO.getFavoriteStatus(list, response);
        }
    }


    private static void getFavoriteStatusFailure(ArrayList<JieBusFavorite> list, final JieResponse response) {
        JiePrint.print("無法取得公車動態，使用備用站。");
        // Counted before the backup request starts, whether or not that request succeeds.
        JieBusTaichungDAO.backupModeCount ++;
        JieBusTaichungBackupFavoriteDAO.getFavoriteStatus(list, response);
    }

}
