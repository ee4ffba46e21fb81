/*
 * Fetches live statuses for saved favorites from the Tainan government CrossRoutesV2 service,
 * sending one request per favorite keyed by its stop name. Each successful reply updates its own
 * favorite in place and calls the response with the whole list, so onSuccess can fire once per
 * answered request. When the first favorite's request fails, the whole list is handed to
 * JieBusTainanBackupFavoriteDAO.
 */
package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTainanFavoriteDAO {
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        for (int i = 0; i < favoriteList.size(); i++) {
            JieBusFavorite favorite = favoriteList.get(i);
            String url = "https://2384.tainan.gov.tw/NewTNBusAPI_V2/API/CrossRoutesV2.ashx?Type=1&stopnamecht=" + favorite.stopName;
            JiePrint.print(url);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
            // i is copied into a local that never changes so the callback can capture it; each
            // callback writes back only to its own slot.
            int index = i;
            JieHttpClient.get(url, headers, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    try {
                        favoriteList.set(index, updateFavoriteStatus(favorite, data.toString()));
                        response.onSuccess(favoriteList);
                    } catch (Exception ex) {
                        // Only the request for index 0 triggers the fallback, which re-queries
                        // every favorite through TDX. Errors at other indexes are dropped, and
                        // those favorites stay unchanged.
                        if (index == 0) {
                            getFavoriteStatusFailure(ex.getLocalizedMessage(), favoriteList, response);
                        }
                    }
                }

                @Override
                public void onFailure(String error, JiePassObject passObject) {
                    if (index == 0) {
                        getFavoriteStatusFailure(error, favoriteList, response);
                    }
                }
            }, 3 * 1000);
        }
    }

    /**
     * The reply is an array of groups, each holding an info array, and a favorite matches on
     * GoBack, RouteID and StopName. break leaves only the inner loop, so a match in a later group
     * overwrites an earlier one.
     */
    private static JieBusFavorite updateFavoriteStatus(JieBusFavorite favorite, String data) throws Exception {
        ArrayList<JieJSONObject> result = new JieJSONObject(data).getJSONArrayList();
        for (int i = 0; i < result.size(); i++) {
            ArrayList<JieJSONObject> stopList = result.get(i).getJSONArrayList("info");
            for (JieJSONObject stop : stopList) {
                /* Match direction, route and stop name */
                if (favorite.stopDirection == stop.getInt("GoBack")
                        && favorite.routeId.equals(stop.getString("RouteID"))
                        && favorite.stopName.equals(stop.getString("StopName"))) {
                    String status = stop.getString("TimeId");
                    // A numeric TimeId goes through JieBusTainanTableDAO.getStatus; any other text
                    // is shown exactly as received.
                    if (JieObjectTools.isNumeric(status)) {
                        favorite.stopStatus = JieBusTainanTableDAO.getStatus(Integer.parseInt(status));
                    } else {
                        favorite.stopStatus = status;
                    }
                    break;
                }
            }
        }

        return favorite;
    }

    private static void getFavoriteStatusFailure(String message, ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        JiePrint.print("無法取得公車路線，使用備用站。");
        JieBusTainanBackupFavoriteDAO.getFavoriteStatus(favoriteList, response);
    }
}
