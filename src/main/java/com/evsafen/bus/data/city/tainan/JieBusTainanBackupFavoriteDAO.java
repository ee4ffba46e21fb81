/*
 * Fetches live arrival estimates for a list of saved favorite stops from the TDX Tainan
 * EstimatedTimeOfArrival endpoint in one request, then writes a status text into each favorite. A
 * token is obtained first, and an OData filter is built from every favorite's route and stop. The
 * returned JSON array is matched against each favorite using the direction rule in
 * JieBusTainanBackupTableDAO.checkDirection. An error mentioning 401 reruns the whole flow with
 * updateToken true while JieTDXTools.alreadyUpdatedToken is false; every other failure ends in one
 * fixed failure text.
 */
package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;

public class JieBusTainanBackupFavoriteDAO {
    /**
     * Public entry point; it starts with updateToken false, and only the 401 path below calls
     * again with true.
     */
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        getFavoriteStatus(favoriteList, response, false);
    }

    private static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response, boolean updateToken) {
        JieTDXTools.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                String token = data.toString();
                String filter = "";

                // Builds one clause per favorite, joined with an encoded or. For (route A, stop X)
                // and (route B, stop Y) the decoded filter reads RouteID eq 'A' and StopID eq 'X'
                // or RouteID eq 'B' and StopID eq 'Y'. An empty list leaves the filter value
                // empty.
                for (int i = 0; i < favoriteList.size(); i++) {
                    JieBusFavorite favorite = favoriteList.get(i);

                    // The last clause ends with only an encoded space instead of a trailing or, so
                    // the expression is not left dangling.
                    if (i == favoriteList.size() - 1) {
                        filter = filter + "RouteID%20eq%20%27" + favorite.routeId + "%27%20and%20StopID%20eq%20%27" + favorite.stopId + "%27%20";
                    } else {
                        filter = filter + "RouteID%20eq%20%27" + favorite.routeId + "%27%20and%20StopID%20eq%20%27" + favorite.stopId + "%27%20or%20";
                    }
                }

                // Results are requested sorted by EstimateTime ascending, so when several entries
                // match one favorite, the one earliest in that order wins in
                // updateFavoriteStopStatus.
                String url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/Tainan?" +
                        "$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime" +
                        "&$filter=" + filter + "&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                JiePrint.print(url);
                JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {
                        try {
                            // Every favorite is checked against the same response body. Each is
                            // updated in place and put back in its slot, so the caller gets back
                            // the same list object it passed in.
                            for (int i = 0; i < favoriteList.size(); i++) {
                                favoriteList.set(i, updateFavoriteStopStatus(favoriteList.get(i), data.toString()));
                            }

                            response.onSuccess(favoriteList);
                        } catch (Exception ex) {
                            // Any JSON access error, or a SubRouteID ending in a non-digit inside
                            // checkDirection, becomes the fixed failure.
                            getFavoriteStatusFailure(ex.getLocalizedMessage(), response);
                        }
                    }

                    @Override
                    public void onFailure(String error, JiePassObject passObject) {
                        // A retry happens only when the error text contains 401 and
                        // JieTDXTools.alreadyUpdatedToken is false. The retry reruns the whole
                        // method with updateToken true, rebuilding the filter.
                        if (error.contains("401")) {
                            if (!JieTDXTools.alreadyUpdatedToken) {
                                getFavoriteStatus(favoriteList, response, true);
                            } else {
                                getFavoriteStatusFailure(error, response);
                            }
                        } else {
                            getFavoriteStatusFailure(error, response);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                // A failed token fetch skips the HTTP call entirely.
                getFavoriteStatusFailure(error, response);
            }
        }, updateToken);
    }

    /**
     * A favorite matches when the route id is equal, checkDirection passes with the favorite's own
     * sequence and direction, and StopName.Zh_tw equals its stop name. It must also share either
     * the stop id or the stop sequence. The first match sets stopStatus and ends the scan.
     */
    private static JieBusFavorite updateFavoriteStopStatus(JieBusFavorite favorite, String data) throws Exception {
        ArrayList<JieJSONObject> stopList = new JieJSONObject(data).getJSONArrayList();

        for (JieJSONObject stop : stopList) {
            if (favorite.routeId.equals(stop.getString("RouteID"))
                    && JieBusTainanBackupTableDAO.checkDirection(favorite.routeId, favorite.stopSequence, stop, favorite.stopDirection)
                    && favorite.stopName.equals(stop.getObject("StopName").getString("Zh_tw"))
                    && (favorite.stopId.equals(stop.getString("StopID"))
                    || favorite.stopSequence == stop.getInt("StopSequence"))) {
                // EstimateTime, when present, is converted by JieBusTDXTableDAO.getStatus. Without
                // it, the status is built from the fields below, each later rule overriding the
                // earlier one.
                if (stop.contains("EstimateTime")) {
                    favorite.stopStatus = JieBusTDXTableDAO.getStatus(stop.getInt("EstimateTime"));
                } else {
                    favorite.stopStatus = "未發車";
                    // StopStatus codes 1 to 4 map to fixed texts; any other code keeps the 未發車
                    // default.
                    if (stop.contains("StopStatus")) {
                        int stopStatus = stop.getInt("StopStatus");
                        if (stopStatus == 1) { favorite.stopStatus = "未發車"; }
                        else if (stopStatus == 2) { favorite.stopStatus = "交管不停"; }
                        else if (stopStatus == 3) { favorite.stopStatus = "末班已過"; }
                        else if (stopStatus == 4) { favorite.stopStatus = "未營運"; }
                    }
                    // NextBusTime is parsed as yyyy-MM-dd'T'HH:mm:ss and shown as HH:mm, so a
                    // 14:05:00 time becomes 14:05, replacing any StopStatus text.
                    if (stop.contains("NextBusTime")) { favorite.stopStatus = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(stop.getString("NextBusTime"), "yyyy-MM-dd'T'HH:mm:ss"), "HH:mm"); }
                    // IsLastBus true overrides every other rule in this branch.
                    if (stop.contains("IsLastBus") && stop.getBoolean("IsLastBus")) { favorite.stopStatus = "末班已過"; }
                }
                break;
            }
        }

        // A favorite still holding 載入中 found no matching entry, so it gets a text asking the user
        // to remove and re-add it.
        if (favorite.stopStatus.equals("載入中")) {
            favorite.stopStatus = "路線已更新請移除重加";
        }

        return favorite;
    }

    /**
     * Logs the detailed message but gives the caller only a fixed text.
     */
    private static void getFavoriteStatusFailure(String message, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
