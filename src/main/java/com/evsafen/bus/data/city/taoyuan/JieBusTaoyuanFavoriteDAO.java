/*
 * Fetches live arrival status for each saved favorite stop from the Taoyuan GraphQL bus service
 * and writes it into that favorite's stopStatus. getFavoriteStatus sends one estimate-times
 * request per favorite, and each reply is parsed by updateFavoriteStatus against the favorite's
 * stop id and direction. The favorite objects in the caller's list are changed in place, and the
 * caller's response receives that same list after each successful reply. When the first favorite's
 * request or parse fails, the whole list is handed to the backup favorite DAO instead.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaoyuanFavoriteDAO {

    /**
     * All requests are started without waiting for one another, so replies can arrive in any
     * order, and response.onSuccess can run once per successful favorite, each time with the full,
     * partly updated list.
     */
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        for(int i = 0; i < favoriteList.size(); i++) {
            JieBusFavorite favorite = favoriteList.get(i);

            // favorite.routeId is spliced into the JSON body unquoted because the query declares
            // $routeId as Int!, so it must be numeric text.
            JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql favorite.routeId = " + favorite.routeId);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("content-type", "application/json");

            // https://ebus.tycg.gov.tw/ebus/graphql
            String postContent = "{"
                    + "\"operationName\":\"QUERY_ESTIMATE_TIMES\","
                    + "\"variables\":{\"lang\":\"zh\",\"routeId\":" + favorite.routeId + "},"
                    + "\"query\":\"query QUERY_ESTIMATE_TIMES($routeId: Int!, $lang: String!) {\\n  route(xno: $routeId, lang: $lang) {\\n    id\\n    departure\\n    destination\\n    buses {\\n      ...busesInEstimateTimeFragment\\n      __typename\\n    }\\n    estimateTimes {\\n      ...estimateTimesFragment\\n      __typename\\n    }\\n    stations {\\n      ...routeStationsFragment\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\\nfragment busesInEstimateTimeFragment on RouteBusConnection {\\n  edges {\\n    node {\\n      id\\n      type\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment routeStationsFragment on RouteStationConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment estimateTimesFragment on EstimateTimeConnection {\\n  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n      isConstruction\\n      isEvent\\n      isOperationDay\\n      etas {\\n        busId\\n        etaTime\\n        isLast\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\""
                    + "}";

            // A fresh client is requested before every post, one per favorite in this loop.
            JieHttpClientPayload.renewClient();
            // The loop index is copied into a final local so each anonymous callback knows whether
            // it belongs to the first favorite.
            final int index = i;
            JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postContent, new JieResponse() {
                @Override
                public void onSuccess(Object resultObj, JiePassObject passValues) {
                    String result = resultObj.toString();

                    try {
                        // Parse errors thrown here land in the catch below, so a malformed reply
                        // is treated the same as a network failure.
                        updateFavoriteStatus(favorite, result);
                        response.onSuccess(favoriteList);
                    } catch (Exception e) {
                        // Only the first favorite's failure switches to the backup source;
                        // failures for later favorites are dropped, so the backup DAO is called at
                        // most once per call.
                        if(index == 0) {
                            getFavoriteStatusFailure(e.getLocalizedMessage(), favoriteList, response);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg, JiePassObject passValues) {
                    if(index == 0) {
                        getFavoriteStatusFailure(errorMsg, favoriteList, response);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Scans the route's estimate-time edges for the node matching this favorite and sets
     * stopStatus from it; missing keys make the JSON calls throw, which the caller catches.
     */
    private static void updateFavoriteStatus(JieBusFavorite favorite, String result) throws Exception {
        JieJSONObject document = new JieJSONObject(result);
        JieJSONObject data = document.getObject("data");
        JieJSONObject routeObject = data.getObject("route");
        JieJSONObject estimateTimesObject = routeObject.getObject("estimateTimes");

        ArrayList<JieJSONObject> estimateTimesEdges = estimateTimesObject.getJSONArrayList("edges");
        for(JieJSONObject timeInfo: estimateTimesEdges) {
            JieJSONObject node = timeInfo.getObject("node");

            // The service numbers directions 1 and 2 (goBack) while stopDirection is 0 or 1, so
            // direction 0 matches goBack 1.
            if((favorite.stopDirection + 1) != node.getInt("goBack")) {
                continue;
            }
            if(!favorite.stopId.equals(node.getString("id"))) {
                continue;
            }

            // Later checks override earlier ones: for example comeTime "12:30", isSuspended false,
            // isOperationDay true and empty etas give "12:30", while a non-operating day overrides
            // both that time and a suspension.
            favorite.stopStatus = "未發車";

            String comeTime = node.getString("comeTime");
            if(!comeTime.equals("")) {
                favorite.stopStatus = comeTime;
            }
            if(node.getBoolean("isSuspended")) {
                favorite.stopStatus = "末班已過";
            }
            if(!node.getBoolean("isOperationDay")) {
                favorite.stopStatus = "未營運";
            }

            ArrayList<JieJSONObject> etas = node.getJSONArrayList("etas");
            // Only the first eta entry is read, and when it carries etaTime its minutes-to-status
            // conversion from JieBusTaoyuanTableDAO replaces every status set above.
            if(etas.size() > 0) {
                JieJSONObject etaTimeObject = etas.get(0);
                if(etaTimeObject.contains("etaTime")) {
                    int etaTime = etaTimeObject.getInt("etaTime");
                    favorite.stopStatus = JieBusTaoyuanTableDAO.getStatus(etaTime);
                }
            }

            // Stops at the first matching node so a later duplicate cannot overwrite the result.
            break;
        }

        // If no node matched, the status keeps whatever it held before; when that is still the
        // loading text, the saved stop no longer exists on the route and the user is told to
        // remove and re-add it.
        if(favorite.stopStatus.equals("載入中")) {
            favorite.stopStatus = "路線已更新請移除重加";
        }
    }

    /**
     * Logs the reason and delegates the whole favorite list and the caller's response to the
     * backup DAO, which then answers in place of this class.
     */
    private static void getFavoriteStatusFailure(String errorMsg, ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + errorMsg);
        JiePrint.print("無法取得公車路線，使用備用站。");
        JieBusTaoyuanBackupFavoriteDAO.getFavoriteStatus(favoriteList, response);
    }

}
