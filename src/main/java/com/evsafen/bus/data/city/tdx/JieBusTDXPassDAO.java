/*
 * Lists the routes that pass a given stop, with each route's live status there. Both public
 * overloads lead to a private method. When byHeroku is set, that method queries a proxy by stop
 * name; otherwise it gets a TDX token and filters EstimatedTimeOfArrival records by the stop's
 * Chinese name. Each response is parsed by parsePassList, which turns records into JieBusPass
 * entries tied to known routes and orders them. The result is then narrowed by
 * JieBusPassDAO.getPassListByCategory before reaching the caller. A 401 from TDX re-runs the flow
 * with refreshToken true while JieTDXTools.alreadyUpdatedToken is false.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;
import java.util.Date;

public class JieBusTDXPassDAO {
    /**
     * 取得此站牌行經路線列表
     * @param city          縣市
     * @param stop          站牌
     * @param passCategory  行經類別
     * @param response      取得行經路線列表後返回
     */
    public static void getPassList(String city, JieBusStop stop, String passCategory, JieResponse response){
        // Defaults byHeroku to false, so callers of this overload always query TDX directly.
        getPassList(city, stop, passCategory, response, false);
    }

    /**
     * 取得此站牌行經路線列表
     * @param city          縣市
     * @param stop          站牌
     * @param passCategory  行經類別
     * @param response      取得行經路線列表後返回
     * @param byHeroku      透過Proxy
     */
    public static void getPassList(String city, JieBusStop stop, String passCategory, JieResponse response, boolean byHeroku){
        // Public calls start with refreshToken false; only the 401 handler passes true.
        getPassList(city, stop, passCategory, response, byHeroku, false);
    }

    private static void getPassList(String city, JieBusStop stop, String passCategory, JieResponse response, boolean byHeroku, boolean refreshToken){
        if (byHeroku){
            // The proxy query is "*@" followed by the URL-encoded stop name, which sets it apart
            // from the route-stop pairs used for favourites.
            String uri = "https://bus-proxy.example/TDX_BUS.php?"
                    + "city=" + city
                    + "&query=*@" + JieStringTools.encodeURL(stop.name);
            JiePrint.print(uri);
            JieHttpClient.get(uri, new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    try {
                        ArrayList<JieBusPass> passList = parsePassList(result.toString());
                        // Category filtering happens after parsing and ordering, so it only
                        // removes entries and never reorders them.
                        passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);
                        response.onSuccess(passList);
                    } catch (Exception e){
                        getPassListFailure(e.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getPassListFailure(message, response);
                }
            }, 5*1000);
        } else {
            JieTDXTools.getToken(new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    String token = result.toString();
                    String includes = "PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime";
                    // Matches records whose StopName/Zh_tw equals the stop's name exactly. The
                    // encoded name sits between %27 quote marks, and ordering by EstimateTime
                    // ascending lists the soonest arrivals first.
                    String url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + city +
                            "?$select=" + includes +
                            "&$filter=StopName%2FZh_tw%20eq%20%27" + JieStringTools.encodeURL(stop.name) + "%27" +
                            "&$orderby=EstimateTime%20asc" +
                            "&$top=999999" +
                            "&$format=JSON";
                    JiePrint.print(url);
                    JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                        @Override
                        public void onSuccess(Object result, JiePassObject passObject) {
                            try {
                                ArrayList<JieBusPass> passList = parsePassList(result.toString());
                                passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);
                                response.onSuccess(passList);
                            } catch (Exception e){
                                // Parse or filter exceptions are reported with the same fixed
                                // message as network failures.
                                getPassListFailure(e.getLocalizedMessage(), response);
                            }
                        }

                        @Override
                        public void onFailure(String message, JiePassObject passObject) {
                            // Only failure messages containing "401" can lead to a retry; anything
                            // else is reported immediately.
                            if (message.contains("401")){
                                if (! JieTDXTools.alreadyUpdatedToken){
                                    // Repeats the token request and the query with refreshToken
                                    // true, keeping the same stop, category and byHeroku flag.
                                    getPassList(city, stop, passCategory, response, byHeroku, true);
                                } else {
                                    getPassListFailure(message, response);
                                }
                            } else {
                                getPassListFailure(message, response);
                            }
                        }
                    }, 5*1000);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getPassListFailure(message, response);
                }
            }, refreshToken);
        }
    }

    /**
     * Builds one JieBusPass per record. Records whose RouteID is not found by
     * JieBusRouteDAO.getRouteById are dropped silently, so an unloaded or unknown route never
     * appears in the result.
     */
    private static ArrayList<JieBusPass> parsePassList(String json) throws Exception {
        ArrayList<JieBusPass> passList = new ArrayList<>();
        ArrayList<JieJSONObject> objectList = new JieJSONObject(json).getJSONArrayList();
        for (JieJSONObject object : objectList){
            JieBusPass pass = new JieBusPass();
            pass.route = JieBusRouteDAO.getRouteById(object.getString("RouteID"));
            if (pass.route != null) {
                pass.stopDirection = object.getInt("Direction");
                pass.stopSequence = object.getInt("StopSequence");
                // EstimateTime takes precedence. Otherwise the text starts at 未發車 and is
                // overwritten in turn by StopStatus 1 to 4, by the NextBusTime clock time and by a
                // true IsLastBus.
                if (object.contains("EstimateTime")) {
                    // 直接提供時間
                    pass.stopStatus = JieBusTDXTableDAO.getStatus(object.getInt("EstimateTime"));
                } else {
                    // 未提供時間
                    pass.stopStatus = "未發車"; // default status
                    // 檢查是否提供狀態
                    if (object.contains("StopStatus")){
                        int status = object.getInt("StopStatus");
                        if (status == 1){
                            // 尚未發車
                            pass.stopStatus = "未發車";
                        } else if (status == 2){
                            // 交管不停靠
                            pass.stopStatus = "交管不停";
                        } else if (status == 3){
                            // 末班車已過
                            pass.stopStatus = "末班已過";
                        } else if (status == 4){
                            // 今日未營運
                            pass.stopStatus = "未營運";
                        }
                    }
                    // 檢查是否提供下班車資訊
                    if (object.contains("NextBusTime")){
                        // Only hours and minutes are kept, so a NextBusTime ending in T06:30:00
                        // becomes "06:30".
                        Date nextBusDate = JieDateTools.getDateFromString(object.getString("NextBusTime"), "yyyy-MM-dd'T'HH:mm:ss");
                        pass.stopStatus = JieDateTools.getStringFromDate(nextBusDate, "HH:mm");
                    }
                    // 檢查是否末班車
                    if (object.contains("IsLastBus")){
                        if (object.getBoolean("IsLastBus")){
                            pass.stopStatus = "末班已過";
                        }
                    }

                }
                passList.add(pass);
            }
        }
        // Final ordering is delegated to JieBusPassDAO.orderPassList rather than left in the
        // server's EstimateTime order.
        return JieBusPassDAO.orderPassList(passList);
    }

    /**
     * Logs the detailed message but hands the caller only the fixed text.
     */
    private static void getPassListFailure(String message, JieResponse response){
        JiePrint.print("無法取得路線資料：" + message);
        response.onFailure("無法取得路線資料");
    }
}
