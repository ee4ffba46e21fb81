/*
 * Loads Tainan's bus route list once and caches it in a static list that later calls reuse. The
 * async getRouteList fetches the city route API, parses each JSON array entry into a JieBusRoute,
 * and sends the cached list to the caller. If the request or the parse fails, it switches to
 * JieBusTainanBackupRouteDAO and caches that result the same way. queryRouteList goes through the
 * same cache path before filtering with JieBusRouteDAO.queryRouteList. The synchronous getter only
 * reads the cache, so it returns null until an async load has succeeded.
 */
package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTainanRouteDAO {
    /**
     * Shared by all callers; null means not loaded yet. Only a successful parse or a successful
     * backup fetch sets it, and nothing in this class clears it.
     */
    private static ArrayList<JieBusRoute> routeList;

    public static ArrayList<JieBusRoute> getRouteList() {
        // Only logs the unloaded state; the caller still receives null and must handle it.
        if (routeList == null) JiePrint.print("尚未初始化完成");
        return routeList;
    }

    public static void getRouteList(JieResponse response) {
        // A cache hit answers synchronously, so the response can fire before this method returns.
        if (routeList != null) {
            response.onSuccess(routeList);
        } else {
            String url = "https://2384.tainan.gov.tw/NewTNBusAPI_V2/API/PathListV2.ashx";
            JiePrint.print(url);

            HashMap<String, String> headers = new HashMap<>();
            // Requests carry a fixed desktop-browser User-Agent header.
            headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");

            JieHttpClient.get(url, headers, new JieResponse() {
                @Override
                public void onSuccess(Object responseBody, JiePassObject passObject) {
                    try {
                        // The field is assigned before the callback runs, so any call made after
                        // this skips the network. A parse exception leaves the field null and goes
                        // to the backup path.
                        routeList = parseRouteList(responseBody.toString());
                        response.onSuccess(routeList);
                    } catch (Exception e) {
                        getRouteListFailure(e.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void onFailure(String errorText, JiePassObject passObject) {
                    getRouteListFailure(errorText, response);
                }
            }, 3000);
        }
    }

    /**
     * The local list shadows the static field; only the caller stores the result.
     */
    private static ArrayList<JieBusRoute> parseRouteList(String json) throws Exception {
        ArrayList<JieBusRoute> routeList = new ArrayList<>();

        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> routeObjectList = jsonObject.getJSONArrayList();
        for (int i=0; i<routeObjectList.size(); i++) {
            JieJSONObject j = routeObjectList.get(i);

            JieBusRoute route = new JieBusRoute();
            route.city = "Tainan";
            route.id = j.getString("id");
            route.name = j.getString("name");
            route.departureStopName = j.getString("Dept");
            route.destinationStopName = j.getString("Dest");
            // For example, Dept "A" and Dest "B" give the description "A-B".
            route.desc = route.departureStopName + "-" + route.destinationStopName;
            String linkUrl = "https://busmap.tainan.gov.tw/ebus/pathInfoM.jsp?pathId=" + route.id + "&locale=zh_TW";
            // info is a one-entry JSON object string whose key is a display label and whose value
            // is the route page link. For example, id 5 gives pathId=5.
            route.info = "{\"路線簡圖/時刻表/票價表\":\"" + linkUrl + "\"}";
            routeList.add(route);
        }

        return routeList;
    }

    /**
     * The original error is only logged; the caller sees the backup DAO's result or error text
     * instead.
     */
    private static void getRouteListFailure(String errorMessage, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + errorMessage);

        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusTainanBackupRouteDAO.getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                // The backup list is cached too, so later calls never retry the primary API.
                routeList = (ArrayList<JieBusRoute>) object;
                response.onSuccess(routeList);
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                response.onFailure(errorText);
            }
        });
    }

    /**
     * Filtering always works on the full list from getRouteList, loading it first if needed.
     */
    public static void queryRouteList(final String text, final JieResponse response) {
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) object;
                response.onSuccess(JieBusRouteDAO.queryRouteList(text, routeList));
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                response.onFailure(errorText);
            }
        });
    }
}
