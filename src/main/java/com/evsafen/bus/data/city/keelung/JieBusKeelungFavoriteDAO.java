/*
 * Fills in the live stop status of each saved favorite by loading the route table for its route
 * and copying the status of its stop. One table request starts per favorite, all at once. Each
 * reply writes its own slot in the shared list and sends the whole list again, so the caller can
 * get the list many times, each time with more entries filled in. Failures are passed on only from
 * the first favorite.
 */
package com.evsafen.bus.data.city.keelung;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusKeelungFavoriteDAO {
    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        for(int i = 0; i < favoriteList.size(); i++) {
            final JieBusFavorite favorite = favoriteList.get(i);
            // The index is captured so that each callback writes back to the slot of its own
            // favorite.
            final int index = i;
            new JieBusKeelungTableDAO().getTable(favorite.getRoute(), new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        JieBusTable table = (JieBusTable) object;
                        // The table DAO can answer twice per route, first with bare stops and then
                        // with live status. So this can run twice per favorite, and the list is
                        // sent again each time.
                        favoriteList.set(index, updateFavoriteStatus(favorite, table));
                        response.onSuccess(favoriteList);
                    } catch (Exception e) {
                        // Only the first favorite reports a failure, so it is shown once
                        if(index == 0) {
                            getFavoriteStatusFailure(e.getLocalizedMessage(), favoriteList, response);
                        }
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    if(index == 0) {
                        getFavoriteStatusFailure(message, favoriteList, response);
                    }
                }
            });
        }
    }

    /**
     * Only the outbound stop list is searched for the favorite's stop id. The favorite is changed
     * in place and returned, and it is left as it was when no stop matches.
     */
    private static JieBusFavorite updateFavoriteStatus(JieBusFavorite favorite, JieBusTable table) throws Exception {
        for (JieBusStop stop : table.goStopList) {
            if(stop.id.equals(favorite.stopId)) {
                favorite.stopStatus = stop.status;
                break;
            }
        }
        return favorite;
    }

    /**
     * Logs the detailed message but gives the caller only a fixed text.
     */
    private static void getFavoriteStatusFailure(String message, ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
