/*
 * Loads intercity routes from a bundled JSON asset once and keeps them in a static list shared by
 * every caller, with one entry per sub route and direction. Each sub route becomes a route whose
 * id drops its last character and whose start and end names come from its headsign split on
 * dashes. Those names are swapped for the return direction, and a route that appears only once
 * gets both ends set to the same name. queryRouteList chooses between searches by the input.
 * Numeric input searches the local list behind a loading indicator. A known city name tries the
 * online city query and falls back to matching city names in local headsigns. Anything else goes
 * to the server query.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusInterCityRouteDAO {

    /**
     * 靜態紀錄全路線清單
     */
    private static ArrayList<JieBusRoute> routeList;

    /**
     * 取得共享路線清單
     * 
     * @return
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        // Returns null until the asynchronous load has set the list; this call only logs the fact
        // and does not start a load.
        if (routeList == null) {
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }

    /**
     * 取得全路線清單
     */
    public static void getRouteList(final JieResponse response) {

        // 檢查如果已經讀取過就拿現有的
        if (routeList != null) {
            // Once loaded, every caller receives the same list instance.
            response.onSuccess(routeList);
        } else {
            // After a failed load the code still runs complete, which then reports nothing more
            // than the onFailure already sent.
            new JieLoader() {
                @Override
                public void load() {
                    // When reading or parsing throws, routeList stays null, so the next call tries
                    // the load again.
                    try {
                        // 讀取路線資料檔
                        String json = JieIOTools.readAssets("InterCity/BusRouteInterCity.json");

                        // 轉換成路線資料
                        routeList = parseRouteList(json);

                    } catch (Exception e) {
                        // The failure is reported from inside load, before complete runs.
                        getRouteListFailure(e.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void complete() {
                    // 回傳資料
                    if (routeList != null) {
                        // Reports only a loaded list, so a failed load gets no extra success call.
                        response.onSuccess(routeList);
                    }
                }
            };
        }
    }

    /**
     * 解析路線JSON
     * 
     * @param json
     */
    private static ArrayList<JieBusRoute> parseRouteList(String json) throws Exception {
        // 建立路線清單
        ArrayList<JieBusRoute> tempRouteList = new ArrayList<JieBusRoute>();

        // 解析 routesArray
        JieJSONObject busRouteJSONObject = new JieJSONObject(json);

        // 逐條解析路線
        for (JieJSONObject routeObject : busRouteJSONObject.getJSONArrayList()) {
            // 取得子線路
            for (JieJSONObject subRouteObject : routeObject.getJSONArrayList("SubRoutes")) {
                // 解析一條路線
                JieBusRoute route = parseRoute(subRouteObject);
                // Every sub route is added, so a route with both directions appears twice under
                // the same trimmed id.
                tempRouteList.add(route);
            }
        }

        // 修復單方向路線
        return fixOneWayRoute(tempRouteList);
    }

    /**
     * 修復單方向路線
     * 
     * @param routeList
     * @return
     */
    private static ArrayList<JieBusRoute> fixOneWayRoute(ArrayList<JieBusRoute> routeList) {
        // The count stops at 2, so a value of 2 means the id was seen two or more times, and 1
        // means exactly once.
        HashMap<String, Integer> routeMap = new HashMap<String, Integer>();
        // 將公共路線做成統計
        for (JieBusRoute route : routeList) {
            if (routeMap.containsKey(route.id)) {
                // 出現過第2次
                routeMap.put(route.id, 2);
            } else {
                // 出現第一次
                routeMap.put(route.id, 1);
            }
        }

        // 統計完修復路線
        for (String key : routeMap.keySet()) {
            // Only ids seen exactly once are changed; ids with both directions keep the names from
            // parseRoute.
            if (routeMap.get(key) == 1) {
                // 只出現一次的路線
                JieBusRoute route = (JieBusRoute) JieArrayListTools.getObjectByKey("id", key, routeList);

                // For a headsign "A-B" seen only once, direction 0 has start A and end B, and both
                // become B. Direction 1 was swapped to start B and end A, and both become B as
                // well. Any other direction value is left alone.
                if (route.direction == 0) {
                    // 單向去程：起站設為終站
                    route.departureStopName = route.destinationStopName;
                } else if (route.direction == 1) {
                    // 單向返程：終站設為起站
                    route.destinationStopName = route.departureStopName;
                }

                // 此處為直接修改共享變數
            }
        }

        // The list passed in is modified in place and returned as the same object.
        return routeList;
    }

    /**
     * 解析一條路線
     * 
     * @param routeObject
     * @return
     */
    private static JieBusRoute parseRoute(JieJSONObject routeObject) throws Exception {
        JieBusRoute route = new JieBusRoute();
        // 國道客運代碼
        route.city = JieBusCityDAO.INTER_CITY;
        // 路線鍵，去除結尾一個字元
        route.id = routeObject.getString("SubRouteID");
        // Drops the last character of SubRouteID, for example "1234A" becomes "1234", so both
        // directions of a route share one id. An empty SubRouteID would make substring throw.
        route.id = route.id.substring(0, route.id.length() - 1);
        // 主線路名稱
        JieJSONObject routeNameJSONObject = routeObject.getObject("SubRouteName");
        // The route name is the Zh_tw entry of SubRouteName.
        route.name = routeNameJSONObject.getString("Zh_tw");
        // 線路描述
        route.desc = routeObject.getString("Headsign");
        // 解析路線起終點市區
        route = getRouteDepartureAndDestinationStopName(route);
        // 路線方向
        route.direction = routeObject.getInt("Direction");

        // 如果是返的路線，起終站交換
        if (route.direction == 1) {
            // The headsign is read start to end, so a return run swaps the names to show where it
            // actually starts. This happens before fixOneWayRoute runs on the list.
            String temp = route.departureStopName;
            route.departureStopName = route.destinationStopName;
            route.destinationStopName = temp;
        }

        return route;
    }

    /**
     * 從路線描述取得起終站名
     * 
     * @param route
     * @return
     */
    public static JieBusRoute getRouteDepartureAndDestinationStopName(JieBusRoute route) {
        // 統一路線連接符號
        route.desc = route.desc.replace("\uff0d", "-");
        // Each of these connector characters is turned into a plain hyphen, so a single split on
        // "-" handles every form.
        route.desc = route.desc.replace("\u2014", "-");
        route.desc = route.desc.replace("\u2500", "-");
        route.desc = route.desc.replace("\u2013", "-");
        route.desc = route.desc.replace("\u2192", "-");

        // 取得路線起終站
        if (route.desc.contains("-")) {
            // 以-切割路線
            String[] routeArray = route.desc.split("-");

            // 終站為陣列最後一個值
            route.destinationStopName = removeRouteDescTags(routeArray[routeArray.length - 1]);

            // 起站為陣列第一個值
            route.departureStopName = removeRouteDescTags(routeArray[0]);
        }
        // Splitting "A-B-C" gives start A and end C; the middle parts are ignored. A headsign with
        // no hyphen leaves both names as they were.
        return route;
    }

    /**
     * 去除起終站名稱的一些符號
     * 
     * @param routeDesc
     * @return
     */
    private static String removeRouteDescTags(String routeDesc) {
        // 去除路線資料括號
        if (routeDesc.contains("(")) {
            // Each bracket kind keeps only the text before it, so "Name(note)" becomes "Name".
            // Stray closing brackets are then removed.
            routeDesc = JieStringTools.substringTo(routeDesc, "(");
        }
        if (routeDesc.contains("（")) {
            routeDesc = JieStringTools.substringTo(routeDesc, "（");
        }
        if (routeDesc.contains("[")) {
            routeDesc = JieStringTools.substringTo(routeDesc, "[");
        }
        if (routeDesc.contains("［")) {
            routeDesc = JieStringTools.substringTo(routeDesc, "［");
        }
        // Only ASCII ) and ] are removed here. Fullwidth closing brackets are left as they are.
        return routeDesc.replace(")", "").replace("]", "");
    }

    /**
     * 取得全路線錯誤
     * 
     * @param error
     * @param response
     */
    private static void getRouteListFailure(String error, final JieResponse response) {
        JiePrint.print("無法載入路線資料：" + error);
        // The caller gets a fixed message; the detail appears only in the log.
        response.onFailure("無法載入路線資料");
    }

    /**
     * 查詢路線列表
     * 
     * @param routeIDManualInput 路線代碼
     * @param response
     */
    public static void queryRouteList(final String routeIDManualInput, final JieResponse response) {
        // 開始解析輸入資料
        if (JieObjectTools.isNumeric(routeIDManualInput)) {
            // 如果是數字則直接查詢路線
            getRouteList(new JieResponse() {
                @Override
                public void onSuccess(Object routeListObject, JiePassObject passObject) {
                    final ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) routeListObject;

                    ((JieUIActivity) JieActivity.currentActivity).showLoading();

                    // The search is deferred by a short delay after the indicator is shown, and
                    // the loader below then runs it.
                    JieDelayCall.delay(0.01, new JieCallback() {
                        @Override
                        public void onComplete(Object completeObject, JiePassObject passObject) {
                            new JieLoader() {
                                // Starts as an empty list, so complete still reports a list when
                                // the query yields nothing new.
                                private ArrayList<JieBusRoute> queryRouteList = new ArrayList<JieBusRoute>();

                                @Override
                                public void load() {
                                    // The search runs over the shared route list loaded above.
                                    queryRouteList = JieBusRouteDAO.queryRouteList(routeIDManualInput, routeList);
                                }

                                @Override
                                public void complete() {
                                    ((JieUIActivity) JieActivity.currentActivity).closeLoading();
                                    // The indicator is closed before the results are reported.
                                    response.onSuccess(queryRouteList);
                                }
                            }.load();
                        }
                    });
                }

                @Override
                public void onFailure(String error, JiePassObject passObject) {
                    response.onFailure(error);
                }
            });
        } else if (JieBusInterCityDAO.getCityList().contains(routeIDManualInput)) {
            // 指定查詢國道客運縣市路線
            if (!JieBusInterCityDAO.isBackupMode()) {
                // For a known city name, the online query is tried first unless backup mode is
                // already on.
                JieBusInterCityRouteEBusDAO.queryRouteListByCity(routeIDManualInput, new JieResponse() {
                    @Override
                    public void onSuccess(Object routeListObject, JiePassObject passObject) {
                        response.onSuccess(routeListObject);
                    }

                    @Override
                    public void onFailure(String error, JiePassObject passObject) {
                        // 增加備用站模式計數
                        JieBusInterCityDAO.backupModeCount++;

                        // An online failure raises the shared backup counter, so after enough
                        // failures isBackupMode may skip the online query.
                        JiePrint.print("使用本地資料查詢 JieBusInterCityDAO.backupModeCount = " + JieBusInterCityDAO.backupModeCount);
                        // Passing the same city as both ends makes the order check always pass, so
                        // any route whose headsign contains the city name matches.
                        queryRouteListByCityFromLocalData(routeIDManualInput, routeIDManualInput, response);
                    }
                });
            } else {
                // 從本地資料查詢路線
                queryRouteListByCityFromLocalData(routeIDManualInput, routeIDManualInput, response);
            }
        } else {
            // 查詢路線起站/訖站
            JieBusInterCityRouteEBusDAO.queryRouteListFromServer(routeIDManualInput, response);
        }
    }

    /**
     * 從本地資料查詢路線
     * 
     * @param fromCity
     * @param toCity
     * @param response
     */
    public static void queryRouteListByCityFromLocalData(final String fromCity, final String toCity, final JieResponse response) {
        // 過瀘掉市縣
        String[] cityTags = {"市", "縣"};
        // Removes the city and county characters, so an input ending in either one still matches a
        // headsign that uses the bare place name.
        final String fromCityTag = JieStringTools.removeStrings(fromCity, cityTags);
        final String toCityTag = JieStringTools.removeStrings(toCity, cityTags);

        // 從本地資料查詢路線
        JieBusInterCityRouteDAO.getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object routeListObject, JiePassObject passObject) {
                // 所有全路線資料
                ArrayList<JieBusRoute> allRouteList = (ArrayList<JieBusRoute>) routeListObject;

                // 儲存最後結果
                ArrayList<JieBusRoute> matchRouteList = new ArrayList<JieBusRoute>();

                // 開始過瀘符合條件的路線
                for (JieBusRoute route : allRouteList) {

                    // 找出起訖城市在路線描述中的位置
                    int fromCityIndex = route.desc.indexOf(fromCityTag);
                    // Only the first place each name occurs is used, so a name that appears twice
                    // is placed by its earliest position.
                    int toCityIndex = route.desc.indexOf(toCityTag);

                    // 檢查是出現的順序順序
                    if (fromCityIndex != -1 && toCityIndex != -1 && fromCityIndex <= toCityIndex) {
                        // 新增路線
                        matchRouteList.add(route);
                    }
                }

                // 回報解系
                response.onSuccess(matchRouteList);
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                JiePrint.print("查無路線資料：" + error);
                // The caller gets a fixed no-routes message; the load error is only logged.
                response.onFailure("查無路線資料");
            }
        });
    }

}
