/*
 * Refreshes the arrival status of each favorite by posting one GraphQL query per favorite and
 * writing the parsed status into that favorite object. Each successful reply calls
 * response.onSuccess with the whole list, so the caller is notified once per successful favorite.
 * Failures hand the whole list to the backup favorite DAO, but only when the failing request is
 * the first favorite's. Within a matched estimate, later checks override earlier ones, and a first
 * ETA, when present, decides the final status.
 */
package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanTableDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusKaohsiungFavoriteDAO {

    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        for (int i = 0; i < favoriteList.size(); i++) {
            final JieBusFavorite favorite = favoriteList.get(i);
            String query = "{\"operationName\":\"QUERY_ESTIMATE_TIMES\",";
            // routeId is inserted without quotes because the query declares it as a GraphQL Int.
            query += "\"variables\":{\"lang\":\"zh\",\"routeId\":" + favorite.routeId + "},";
            query += "\"query\":\"query QUERY_ESTIMATE_TIMES($routeId: Int!, $lang: String!) {\\n";
            query += "  route(xno: $routeId, lang: $lang) {\\n    departure\\n    destination\\n";
            query += "    estimateTimes {\\n      ...estimateTimesFragment\\n      __typename\\n";
            query += "    }\\n    stations {\\n      ...routeStationsFragment\\n      __typename\\n";
            query += "    }\\n    __typename\\n  }\\n}\\n\\nfragment routeStationsFragment on RouteStationConnection {\\n";
            query += "  edges {\\n    ivrNo\\n    node {\\n      id\\n      name\\n      __typename\\n";
            query += "    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment estimateTimesFragment on EstimateTimeConnection {\\n";
            query += "  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n";
            query += "      clogType\\n      isOperationDay\\n      etas {\\n        etaTime\\n        isLast\\n        __typename\\n";
            query += "      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";
            JiePrint.print("https://ibus.tbkc.gov.tw/ibus/graphql favorite.routeId = " + favorite.routeId);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("content-type", "application/json");
            // Each callback keeps its own index so it can tell whether it belongs to the first
            // favorite.
            final int index = i;
            JieHttpClientPayload.post("https://ibus.tbkc.gov.tw/ibus/graphql", headers, query, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        updateFavoriteStatus(favorite, object.toString());
                        response.onSuccess(favoriteList);
                    } catch (Exception e) {
                        // Only the first favorite's failure starts the backup path, so the
                        // fallback runs at most once per call from this path. Failures for the
                        // other favorites are not reported.
                        if (index == 0) {
                            getFavoriteStatusFailure(e.getLocalizedMessage(), favoriteList, response);
                        }
                    }
                }
                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    if (index == 0) {
                        getFavoriteStatusFailure(message, favoriteList, response);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Matches the edge whose goBack equals stopDirection + 1 (direction 0 matches goBack 1) and
     * whose id equals stopId, then stops at the first match. The status starts as
     * not-yet-departed. A non-empty comeTime replaces it, then the suspension and
     * non-operation-day flags in turn, and finally a first ETA formatted by
     * JieBusTaoyuanTableDAO.getStatus.
     */
    private static void updateFavoriteStatus(JieBusFavorite favorite, String json) throws Exception {
        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> estimateTimesEdges = jsonObject.getObject("data").getObject("route").getObject("estimateTimes").getJSONArrayList("edges");
        for (JieJSONObject estimateTimesEdge:estimateTimesEdges) {
            JieJSONObject edgeNode = estimateTimesEdge.getObject("node");
            if (favorite.stopDirection+1 == edgeNode.getInt("goBack") && favorite.stopId.equals(edgeNode.getString("id"))) {
                favorite.stopStatus = "未發車";
                String comeTime = edgeNode.getString("comeTime");
                if (comeTime.equals("") == false) {
                    favorite.stopStatus = comeTime;
                }
                if (edgeNode.getBoolean("isSuspended")) {
                    favorite.stopStatus = "末班已過";
                }
                if (edgeNode.getBoolean("isOperationDay") == false) {
                    favorite.stopStatus = "未營運";
                }
                ArrayList<JieJSONObject> etasObjectArrayList = edgeNode.getJSONArrayList("etas");
                if (etasObjectArrayList.size() > 0) {
                    JieJSONObject etaObject = etasObjectArrayList.get(0);
                    if (etaObject.contains("etaTime")) {
                        favorite.stopStatus = JieBusTaoyuanTableDAO.getStatus(etaObject.getInt("etaTime"));
                    }
                }
                break;
            }
        }
        // When no edge matched, the status is left as it was. If it still holds the loading
        // placeholder, it is replaced with a message asking the user to remove and re-add the
        // favorite.
        if (favorite.stopStatus.equals("載入中")) {
            favorite.stopStatus = "路線已更新請移除重加";
        }
    }

    private static void getFavoriteStatusFailure (String message, ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        JiePrint.print("無法取得公車路線，使用備用站。");
        JieBusKaohsiungBackupFavoriteDAO.getFavoriteStatus(favoriteList, response);
    }
}
