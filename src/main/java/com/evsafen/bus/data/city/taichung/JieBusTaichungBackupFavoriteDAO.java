/*
 * Refreshes the arrival status of saved favorites from the Taichung city bus GraphQL endpoint,
 * sending one POST per favorite that asks for the estimate times and buses of that favorite's
 * route. Each reply is parsed by updateFavoriteStatus, which writes that favorite's stopStatus in
 * place, and the caller's callback then receives the whole list again. Errors go through
 * getFavoriteStatusFailure, which logs the detail and hands the caller a fixed message.
 */
package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的最愛台中GraphQL
 */
public class JieBusTaichungBackupFavoriteDAO {

    /**
     * Calls back once for each favorite whose reply parses, each time with the full list, whose
     * other entries may not have been updated yet. An empty list sends nothing and never calls
     * back.
     */
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {

        for (int i = 0; i < favoriteList.size(); i++) {
            final int index = i;

            final JieBusFavorite favorite = favoriteList.get(i);

            String url = "https://citybus.taichung.gov.tw/ebus/graphql";
            JiePrint.print(url + " (getFavoriteStatus)");

            HashMap<String, String> header = new HashMap<>();
            header.put("content-type", "application/json");
            // The GraphQL query is wrapped as the query string of a JSON body. The doubled
            // backslashes put literal \n, \t and \" escapes into the JSON, so it decodes to a
            // multi-line query, and routeId goes into xno without quotes.
            String body = "{\"query\":\"\\n\\t\\t" +
                "{\\n" +
                "\\t\\t\\troute(xno: " + favorite.routeId + ", lang: \\\"zh\\\") {\\n" +
                "\\t\\t\\t\\testimateTimes {\\n" +
                "\\t\\t\\t\\t\\tedges {\\n" +
                "\\t\\t\\t\\t\\t\\tnode {\\n" +
                "\\t\\t\\t\\t\\t\\t\\tid\\n" +
                "\\t\\t\\t\\t\\t\\t\\tgoBack\\n" +
                "\\t\\t\\t\\t\\t\\t\\torderNo\\n" +
                "\\t\\t\\t\\t\\t\\t\\txno\\n" +
                "\\t\\t\\t\\t\\t\\t\\tcomeTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\tcomeBusId\\n" +
                "\\t\\t\\t\\t\\t\\t\\tisSuspended\\n" +
                "\\t\\t\\t\\t\\t\\t\\tisOperationDay\\n" +
                "\\t\\t\\t\\t\\t\\t\\tclogType\\n" +
                "\\t\\t\\t\\t\\t\\t\\tetas {\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tetaTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tbusId\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tcountdownTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tisLast\\n" +
                "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\tbuses {\\n" +
                "\\t\\t\\t\\t\\tedges {\\n" +
                "\\t\\t\\t\\t\\t\\tgoBack\\n" +
                "\\t\\t\\t\\t\\t\\tnode {\\n" +
                "\\t\\t\\t\\t\\t\\t\\tid\\n" +
                "\\t\\t\\t\\t\\t\\t\\tlat\\n" +
                "\\t\\t\\t\\t\\t\\t\\tlon\\n" +
                "\\t\\t\\t\\t\\t\\t\\ttype\\n" +
                "\\t\\t\\t\\t\\t\\t\\tdriverId\\n" +
                "\\t\\t\\t\\t\\t\\t\\tcapacity\\n" +
                "\\t\\t\\t\\t\\t\\t\\tdataTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\tstatus\\n" +
                "\\t\\t\\t\\t\\t\\t\\tdutyStatus\\n" +
                "\\t\\t\\t\\t\\t\\t\\tisCrowded\\n" +
                "\\t\\t\\t\\t\\t\\t\\tazimuth\\n" +
                "\\t\\t\\t\\t\\t\\t\\tprovider {\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tid\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tname\\n" +
                "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t}\\n" +
                "\\t\\t}\\n" +
                "\\t\\t\"}";
            JieHttpClientPayload.renewClient();
            JieHttpClientPayload.post(url, header, body, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        JieBusTaichungBackupFavoriteDAO.updateFavoriteStatus(favorite, object.toString());

                        response.onSuccess(favoriteList);
                    } catch (Exception e) {
                        // Only the first favorite's failure is reported, so the caller gets at
                        // most one failure call; failures for any later index are silently
                        // dropped.
                        if (index == 0) {
                            getFavoriteStatusFailure(e.getLocalizedMessage(), response);
                        }
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    if (index == 0) {
                        getFavoriteStatusFailure(message, response);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Throws when any expected key along data.route.estimateTimes.edges is absent, and the caller
     * turns that into a failure report only for index 0.
     */
    private static void updateFavoriteStatus(JieBusFavorite favorite, String jsonText) throws Exception {
        JieJSONObject responseObject = new JieJSONObject(jsonText);
        JieJSONObject routeObject = responseObject.getObject("data").getObject("route");
        JieJSONObject estimateObject = routeObject.getObject("estimateTimes");
        ArrayList<JieJSONObject> stopStatusObjectList = estimateObject.getJSONArrayList("edges");

        for (JieJSONObject stopStatusObject : stopStatusObjectList) {
            JieJSONObject nodeObject = stopStatusObject.getObject("node");

            // Direction is matched with an offset of one: stopDirection 0 matches goBack 1, and
            // stopDirection 1 matches goBack 2.
            if ((favorite.stopDirection + 1) != nodeObject.getInt("goBack")) {
                continue;
            }

            if (!favorite.stopId.equals(nodeObject.getString("id"))) {
                continue;
            }

            // Each later check overwrites the one before it: first the default, then comeTime if
            // it is non-empty, then the suspended text, then the not-operating text, and last the
            // label from the first eta's etaTime. So a stop with comeTime "08:15", isSuspended
            // false and an etaTime in its first eta shows the etaTime label.
            favorite.stopStatus = "未發車";
            String crossTime = nodeObject.getString("comeTime");
            if (!crossTime.equals("")) {
                favorite.stopStatus = crossTime;
            }

            if (nodeObject.getBoolean("isSuspended")) {
                favorite.stopStatus = "末班已過";
            }

            if (!nodeObject.getBoolean("isOperationDay")) {
                favorite.stopStatus = "未營運";
            }

            ArrayList<JieJSONObject> etaObjectList = nodeObject.getJSONArrayList("etas");
            if (etaObjectList.size() > 0) {
                JieJSONObject etaObject = etaObjectList.get(0);
                if (etaObject.contains("etaTime")) {
                    favorite.stopStatus = JieBusTaichungBackupTableDAO.getStatus(etaObject.getInt("etaTime"));
                }
            }

            // Only the first edge that matches both direction and stop id is used.
            break;
        }

        // When no edge matched, stopStatus is left as it was; if that is still 載入中, the user is
        // told to remove and re-add the favorite.
        if (favorite.stopStatus.equals("載入中")) {
            favorite.stopStatus = "路線已更新請移除重加";
        }
    }

    /**
     * The underlying message goes only to the log; the caller always receives the same fixed text.
     */
    private static void getFavoriteStatusFailure(String message, final JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
