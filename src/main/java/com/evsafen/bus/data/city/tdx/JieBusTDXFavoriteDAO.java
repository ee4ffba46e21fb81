/*
 * Fetches live arrival status for a list of saved favourite stops and writes it back into those
 * same favourite objects. Both public overloads lead to one private method. When byHeroku is set,
 * that method sends a compact route-stop list to a proxy script. Otherwise it gets a token from
 * JieTDXTools and queries the TDX EstimatedTimeOfArrival endpoint with a filter of OR-joined
 * clauses. Either path passes the JSON to parseFavoriteStatus, which matches each favourite to a
 * record and derives a display text. A TDX 401 re-runs the whole flow with refreshToken true, but
 * only while JieTDXTools.alreadyUpdatedToken is false; every other failure ends in
 * getFavoriteStatusFailure.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;
import java.util.Date;

public class JieBusTDXFavoriteDAO {
    /**
     * 取得所有路線即時動態狀態列表
     * @param city      縣市
     * @param response  取得所有路線即時動態狀態列表後返回
     */
    public static void getFavoriteStatus(String city, ArrayList<JieBusFavorite> favoriteList, JieResponse response){
        // Defaults byHeroku to false, so callers of this overload always take the direct TDX path.
        getFavoriteStatus(city, favoriteList, response, false);
    }

    /**
     * 取得所有路線即時動態狀態列表
     * @param city      縣市
     * @param response  取得所有路線即時動態狀態列表後返回
     * @param byHeroku  透過Proxy
     */
    public static void getFavoriteStatus(String city, ArrayList<JieBusFavorite> favoriteList, JieResponse response, boolean byHeroku){
        // Public calls always start with refreshToken false; only the 401 handler below passes
        // true.
        getFavoriteStatus(city, favoriteList, response, byHeroku, false);
    }

    /**
     * refreshToken is only forwarded to JieTDXTools.getToken, and byHeroku is kept on the retry so
     * the repeated call takes the same branch.
     */
    private static void getFavoriteStatus(String city, ArrayList<JieBusFavorite> favoriteList, JieResponse response, boolean byHeroku, boolean refreshToken){
        if (byHeroku){
            String query = "";
            // Builds routeId-stopId pairs joined by commas with none after the last one. For
            // example, R1/S1 and R2/S2 give "R1-S1,R2-S2". An empty list leaves the query empty.
            for (int i=0; i<favoriteList.size(); i++){
                JieBusFavorite favorite = favoriteList.get(i);
                if (i == favoriteList.size()-1){
                    query += favorite.routeId + "-" + favorite.stopId;
                } else {
                    query += favorite.routeId + "-" + favorite.stopId + ",";
                }
            }
            String uri = "https://bus-proxy.example/TDX_BUS.php?"
                    + "city=" + city
                    + "&query=" + query;
            JiePrint.print(uri);
            JieHttpClient.get(uri, new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    try {
                        response.onSuccess(parseFavoriteStatus(favoriteList, result.toString()));
                    } catch (Exception e){
                        getFavoriteStatusFailure(e.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getFavoriteStatusFailure(message, response);
                }
            }, 5*1000);
        } else {
            JieTDXTools.getToken(new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    String token = result.toString();
                    String query = "";
                    // Each favourite becomes one clause testing RouteID, StopSequence and
                    // Direction, and the clauses are joined with %20or%20. Two favourites give
                    // "RouteID eq 'A' and StopSequence eq 3 and Direction eq 0 or RouteID eq 'B'
                    // and …" in encoded form. The last clause ends with a plain %20.
                    for (int i=0; i<favoriteList.size(); i++){
                        JieBusFavorite favorite = favoriteList.get(i);
                        if (i == favoriteList.size()-1){
                            query += "RouteID%20eq%20%27" + favorite.routeId + "%27"
                                    + "%20and%20StopSequence%20eq%20" + favorite.stopSequence
                                    + "%20and%20Direction%20eq%20" + favorite.stopDirection
                                    + "%20";
                        } else {
                            query += "RouteID%20eq%20%27" + favorite.routeId + "%27"
                                    + "%20and%20StopSequence%20eq%20" + favorite.stopSequence
                                    + "%20and%20Direction%20eq%20" + favorite.stopDirection
                                    + "%20or%20";
                        }
                    }
                    String includes = "PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime";
                    // Ordering by EstimateTime ascending puts the soonest arrival first, so when
                    // several records match one favourite, the break in updateFavoriteStopStatus
                    // keeps the earliest.
                    String url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + city +
                            "?$select=" + includes +
                            "&$filter=" + query +
                            "&$orderby=EstimateTime%20asc" +
                            "&$top=999999" +
                            "&$format=JSON";
                    JiePrint.print(url);
                    JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                        @Override
                        public void onSuccess(Object result, JiePassObject passObject) {
                            try {
                                // Parsing errors such as malformed JSON or a missing field are
                                // reported through the same failure path as network errors.
                                response.onSuccess(parseFavoriteStatus(favoriteList, result.toString()));
                            } catch (Exception e){
                                getFavoriteStatusFailure(e.getLocalizedMessage(), response);
                            }
                        }

                        @Override
                        public void onFailure(String message, JiePassObject passObject) {
                            // An expired token is detected only by "401" appearing in the failure
                            // message text.
                            if (message.contains("401")){
                                if (! JieTDXTools.alreadyUpdatedToken) {
                                    // Repeats the whole token request and query with refreshToken
                                    // true. Once alreadyUpdatedToken is true, a 401 is reported
                                    // instead of retried.
                                    getFavoriteStatus(city, favoriteList, response, byHeroku, true);
                                } else {
                                    getFavoriteStatusFailure(message, response);
                                }
                            } else {
                                getFavoriteStatusFailure(message, response);
                            }
                        }
                    }, 5*1000);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getFavoriteStatusFailure(message, response);
                }
            }, refreshToken);
        }
    }

    /**
     * Changes the favourites in place and returns the same list instance, keeping its order; each
     * favourite is matched against the full record list.
     */
    private static ArrayList<JieBusFavorite> parseFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, String json) throws Exception{
        ArrayList<JieJSONObject> objectList = new JieJSONObject(json).getJSONArrayList();
        for (int i=0; i<favoriteList.size(); i++){
            JieBusFavorite favorite = favoriteList.get(i);
            favorite = updateFavoriteStopStatus(favorite, objectList);
            favoriteList.set(i, favorite);
        }
        return favoriteList;
    }

    private static JieBusFavorite updateFavoriteStopStatus(JieBusFavorite favorite, ArrayList<JieJSONObject> objectList) throws Exception {
        for (JieJSONObject object : objectList){
            // A record matches only if route ID, direction and the Chinese stop name all agree,
            // plus either the stop ID or the stop sequence.
            if (favorite.routeId.equals(object.getString("RouteID"))
                    && favorite.stopDirection == object.getInt("Direction")
                    && favorite.stopName.equals(object.getObject("StopName").getString("Zh_tw"))
                    && (
                        favorite.stopId.equals(object.getString("StopID"))
                        || favorite.stopSequence == object.getInt("StopSequence")
                    )
                ){
                // EstimateTime takes precedence. Without it, the text starts at 未發車 and is then
                // overwritten, in order, by StopStatus, by NextBusTime and finally by IsLastBus,
                // so the last applicable check wins.
                if (object.contains("EstimateTime")){
                    // 直接提供時間
                    favorite.stopStatus = JieBusTDXTableDAO.getStatus(object.getInt("EstimateTime"));
                } else {
                    // 未提供時間
                    favorite.stopStatus = "未發車";
                    // 檢查是否提供狀態
                    if (object.contains("StopStatus")){
                        int status = object.getInt("StopStatus");
                        // StopStatus values other than 1 to 4 leave the default 未發車 in place.
                        if (status == 1){
                            // 尚未發車
                            favorite.stopStatus = "未發車";
                        } else if (status == 2){
                            // 交管不停靠
                            favorite.stopStatus = "交管不停";
                        } else if (status == 3){
                            // 末班車已過
                            favorite.stopStatus = "末班已過";
                        } else if (status == 4){
                            // 今日未營運
                            favorite.stopStatus = "未營運";
                        }
                    }
                    // 檢查是否提供下班車資訊
                    if (object.contains("NextBusTime")){
                        // Keeps only the clock time, so a NextBusTime ending in T14:05:00 shows as
                        // "14:05" and replaces any StopStatus text.
                        Date nextBusDate = JieDateTools.getDateFromString(object.getString("NextBusTime"), "yyyy-MM-dd'T'HH:mm:ss");
                        favorite.stopStatus = JieDateTools.getStringFromDate(nextBusDate, "HH:mm");
                    }
                    // 檢查是否末班車
                    if (object.contains("IsLastBus")){
                        // A true IsLastBus overrides even a NextBusTime-derived time.
                        if (object.getBoolean("IsLastBus")){
                            favorite.stopStatus = "末班已過";
                        }
                    }
                }
                // Stops at the first matching record, which is the soonest one because of the
                // query's ordering on the TDX path.
                break;
            }
        }
        // A status still reading 載入中 means no record set it, for example when no record matched.
        // The favourite is then flagged as needing to be removed and added again.
        if (favorite.stopStatus.equals("載入中")){
            favorite.stopStatus = "路線已更新請移除重加";
        }
        return favorite;
    }

    /**
     * The detailed message is only logged; callers always receive the same fixed text.
     */
    private static void getFavoriteStatusFailure(String message, JieResponse response){
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
