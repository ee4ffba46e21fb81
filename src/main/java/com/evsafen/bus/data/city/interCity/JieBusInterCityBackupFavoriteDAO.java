/*
 * Fetches live arrival status for a list of favorite stops from the TDX EstimatedTimeOfArrival API
 * and writes it into the JieBusFavorite objects. The public entry builds one OData filter from
 * every favorite. It then queries the intercity endpoint, then the current city, then the current
 * city plus "County" when JieBusCityDAO.isCityWithCounty() is true, passing the same list through
 * each stage so that later matches overwrite earlier ones. Each request gets a token first and
 * asks for a refreshed one on a 401 while JieTDXTools.alreadyUpdatedToken is false. The finished
 * list has not-departed first stops filled from preloaded schedule data before the caller's
 * onSuccess receives it, and a city change meanwhile withholds the result.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;
import java.util.Date;

public class JieBusInterCityBackupFavoriteDAO {
    /**
     * 取得最愛站牌狀態
     * @param favoriteList 最愛站牌列表
     * @param response JieResponse
     */
    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        // Builds a URL-encoded OData filter with one "RouteID eq '…' and StopID eq '…'" clause per
        // favorite, joined by "or". For favorites (R1, S1) and (R2, S2) it decodes to "RouteID eq
        // 'R1' and StopID eq 'S1' or RouteID eq 'R2' and StopID eq 'S2' ".
        String filter = "";
        for (int i = 0; i < favoriteList.size(); i++) {
            JieBusFavorite favorite = favoriteList.get(i);
            // The filter uses routeId without its last character, while updateFavoriteStopStatus
            // compares the full routeId plus a direction digit against SubRouteID. A routeId of
            // length n contributes its first n-1 characters, and an empty routeId makes substring
            // throw.
            String routeId = favorite.routeId.substring(0, favorite.routeId.length() - 1);
            String stopId = favorite.stopId;
            // Only the final clause omits the trailing "or", so the expression stays well formed.
            if (i == favoriteList.size() - 1) {
                filter += "RouteID%20eq%20%27" + routeId + "%27%20and%20StopID%20eq%20%27" + stopId + "%27%20";
            }
            else {
                filter += "RouteID%20eq%20%27" + routeId + "%27%20and%20StopID%20eq%20%27" + stopId + "%27%20or%20";
            }
        }
        // filter is reassigned in the loop, so an unchanging copy is needed for capture by the
        // nested anonymous callbacks below.
        final String finalFilter = filter;
        // Stage one queries the intercity endpoint. Its result is the same list with matched
        // entries updated, and it is handed to the next stage so statuses accumulate across
        // sources.
        getFavoriteStatus(JieBusCityDAO.INTER_CITY, filter, favoriteList, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                final ArrayList<JieBusFavorite> interCityFavoriteList = (ArrayList) result;
                // When the current city is the intercity source itself, the single query is enough
                // and the chain stops here.
                if (JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)) {
                    getFavoriteStatusResult(interCityFavoriteList, response);
                }
                else {
                    getFavoriteStatus(JieBusCityDAO.currentCity, finalFilter, interCityFavoriteList, new JieResponse() {
                        @Override
                        public void onSuccess(Object result, JiePassObject passObject) {
                            final ArrayList<JieBusFavorite> citiesFavoriteList = (ArrayList) result;
                            if (!JieBusCityDAO.isCityWithCounty()) {
                                getFavoriteStatusResult(citiesFavoriteList, response);
                            }
                            else {
                                // The third stage runs only when isCityWithCounty() is true,
                                // querying currentCity with "County" appended and the same filter.
                                getFavoriteStatus(JieBusCityDAO.currentCity + "County", finalFilter, citiesFavoriteList, new JieResponse() {
                                    @Override
                                    public void onSuccess(Object result, JiePassObject passObject) {
                                        ArrayList<JieBusFavorite> countyFavoriteList = (ArrayList) result;
                                        getFavoriteStatusResult(countyFavoriteList, response);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage, JiePassObject passObject) {
                                        // A failure at any stage ends the chain: statuses gathered
                                        // by earlier stages are not delivered, and only the
                                        // message is passed on.
                                        response.onFailure(errorMessage);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage, JiePassObject passObject) {
                            response.onFailure(errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                response.onFailure(errorMessage);
            }
        });
    }

    /**
     * 取得最愛站牌狀態
     * @param resultList 最愛站牌列表
     * @param response JieResponse
     */
    private static void getFavoriteStatusResult(ArrayList<JieBusFavorite> resultList, final JieResponse response) {
        // The schedule callback has only onComplete, which forwards the filled list to
        // response.onSuccess.
        getFavoriteListSchedule(resultList, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                response.onSuccess(result);
            }
        });
    }

    /**
     * Starts a request without forcing a token refresh.
     */
    private static void getFavoriteStatus(final String city, final String filter, final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        getFavoriteStatus(city, filter, favoriteList, response, false);
    }

    /**
     * 取得最愛站牌狀態
     * @param city 縣市
     * @param filter 格式化過的條件
     * @param favoriteList 最愛站牌列表
     */
    private static void getFavoriteStatus(final String city, final String filter, final ArrayList<JieBusFavorite> favoriteList, final JieResponse response, boolean refreshToken) {
        // The refreshToken flag is passed to JieTDXTools.getToken, and the 401 handler below
        // re-enters this method with true. A token failure goes straight to
        // getFavoriteStatusFailure.
        JieTDXTools.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                String token = result.toString();

                String url;
                // Intercity data has its own endpoint, and every other source is addressed as
                // City/{city}. Both select the same fields, sort by EstimateTime ascending and ask
                // for up to 999999 records in JSON.
                if (city.equals(JieBusCityDAO.INTER_CITY)) {
                    url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/InterCity?$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&$filter=" + filter + "&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                }
                else {
                    url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + city + "?$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&$filter=" + filter + "&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                }
                JiePrint.print(url);
                JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                    @Override
                    public void onSuccess(Object result, JiePassObject passObject) {
                        try {
                            ArrayList<JieBusFavorite> newFavoriteList = parseFavoriteStatus(favoriteList, result.toString());
                            // If the first favorite's routeCity no longer equals currentCity, the
                            // result is dropped and neither response callback fires.
                            if (!checkChangeCity(newFavoriteList)) {
                                response.onSuccess(newFavoriteList);
                            }
                        }
                        catch (Exception e) {
                            // Any exception thrown while parsing goes down the same failure path
                            // as a network error.
                            getFavoriteStatusFailure(e.getLocalizedMessage(), favoriteList, response);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        // A 401 is detected by searching the error text. It triggers a token
                        // refresh only while JieTDXTools.alreadyUpdatedToken is false; otherwise
                        // it is reported like any other failure.
                        if (errorMessage.contains("401")) {
                            if (!JieTDXTools.alreadyUpdatedToken) {
                                getFavoriteStatus(city, filter, favoriteList, response, true);
                            }
                            else {
                                getFavoriteStatusFailure(errorMessage, favoriteList, response);
                            }
                        }
                        else {
                            getFavoriteStatusFailure(errorMessage, favoriteList, response);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                getFavoriteStatusFailure(errorMessage, favoriteList, response);
            }
        }, refreshToken);
    }

    /**
     * 解析最愛站牌列表狀態
     * @param favoriteList 最愛站牌列表
     * @param responseBody 回傳資料
     * @return 最愛站牌列表
     */
    private static ArrayList<JieBusFavorite> parseFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, String responseBody) throws Exception {
        JieJSONObject jsonObject = new JieJSONObject(responseBody);
        ArrayList<JieJSONObject> resultList = jsonObject.getJSONArrayList();

        // Each entry is replaced by the result of updateFavoriteStopStatus, which mutates and
        // returns the same object, so the returned list is the input list itself.
        for (int i = 0; i < favoriteList.size(); i++) {
            favoriteList.set(i, updateFavoriteStopStatus(favoriteList.get(i), resultList));
        }

        return favoriteList;
    }

    /**
     * 更新最愛站牌狀態並回傳
     * @param favorite 最愛站牌
     * @param resultList 資料列表
     * @return 最愛站牌
     */
    private static JieBusFavorite updateFavoriteStopStatus(JieBusFavorite favorite, ArrayList<JieJSONObject> resultList) throws Exception {
        for (JieJSONObject result : resultList) {
            // Maps stopDirection to the digit that ends SubRouteID: 0 gives 1, 1 gives 2, and any
            // other value leaves 0.
            int directionTag = 0;
            if (favorite.stopDirection == 0) {
                directionTag = 1;
            }
            else if (favorite.stopDirection == 1) {
                directionTag = 2;
            }

            // A record matches only when routeId plus that digit equals SubRouteID and Direction
            // equals stopDirection. For routeId "R" with stopDirection 1, the record needs
            // SubRouteID "R2" and Direction 1.
            if ((favorite.routeId + directionTag).equals(result.getString("SubRouteID")) && favorite.stopDirection == result.getInt("Direction")) {
                if (favorite.stopId.equals(result.getString("StopID"))) {
                    // The first matching record in response order wins because of the break below.
                    // The URL asks for records sorted by EstimateTime ascending.
                    favorite.stopSequence = result.getInt("StopSequence");
                    if (result.contains("EstimateTime")) {
                        // A present EstimateTime takes precedence and is turned into display text
                        // by JieBusInterCityBackupTableDAO.getStatus. The checks below run only
                        // without it.
                        favorite.stopStatus = JieBusInterCityBackupTableDAO.getStatus(result.getInt("EstimateTime"));
                    }
                    else {
                        // Defaults to the not-departed text, then the checks below run in order
                        // and each later one overwrites the earlier result. So NextBusTime beats
                        // StopStatus, and IsLastBus true beats both; for example, StopStatus 3
                        // with a NextBusTime present ends as that time.
                        favorite.stopStatus = "未發車";

                        /**
                         * 此站未發車
                         *
                         * 狀態
                         * 1 未發車
                         * 2 交管不停
                         * 3 末班已過
                         * 4 今日未營運
                         */
                        if (result.contains("StopStatus")) {
                            int stopStatus = result.getInt("StopStatus");

                            if (stopStatus == 1) {
                                favorite.stopStatus = "未發車";
                            }
                            else if (stopStatus == 2) {
                                favorite.stopStatus = "交管不停";
                            }
                            else if (stopStatus == 3) {
                                favorite.stopStatus = "末班已過";
                            }
                            else if (stopStatus == 4) {
                                favorite.stopStatus = "未營運";
                            }
                        }

                        /**
                         * 該站未發車且有當日首班車時間資訊
                         */
                        if (result.contains("NextBusTime")) {
                            String nextBusTime = result.getString("NextBusTime");

                            // Keeps only hours and minutes of the timestamp, so a value whose time
                            // part is 05:30:00 shows as 05:30.
                            Date date = JieDateTools.getDateFromString(nextBusTime, "yyyy-MM-dd'T'HH:mm:ss");
                            nextBusTime = JieDateTools.getStringFromDate(date, "HH:mm");

                            favorite.stopStatus = nextBusTime;
                        }

                        /**
                         * 是否為末班車
                         */
                        if (result.contains("IsLastBus")) {
                            boolean isLastBus = result.getBoolean("IsLastBus");
                            if (isLastBus) {
                                favorite.stopStatus = "末班已過";
                            }
                        }
                    }
                    break;
                }
            }
        }
        // A favorite with no matching record is returned unchanged, keeping any status set by an
        // earlier stage or before the call.
        return favorite;
    }

    /**
     * 取得最愛站牌狀態失敗
     * @param errorMessage 錯誤訊息
     * @param favoriteList 最愛站牌列表
     * @param response JieResponse
     */
    private static void getFavoriteStatusFailure(final String errorMessage, final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        // Logs the raw message but reports a fixed message to the caller, and stays silent when
        // checkChangeCity finds a city change.
        JiePrint.print("無法取得公車動態：" + errorMessage);

        if (!checkChangeCity(favoriteList)) {
            response.onFailure("無法取得公車動態");
        }
    }

    /**
     * 確定是否需要切換城市
     * @param favoriteList 最愛站牌列表
     * @return 是否需要切換城市
     */
    private static boolean checkChangeCity(ArrayList<JieBusFavorite> favoriteList) {
        // Only the first favorite's routeCity is compared, and an empty list never counts as a
        // change. Both success and failure reporting are withheld once currentCity differs from
        // that city.
        boolean needChangeCity = false;
        if (favoriteList.size() > 0) {
            JieBusFavorite favorite = favoriteList.get(0);
            if (!JieBusCityDAO.currentCity.equals(favorite.routeCity)) {
                needChangeCity = true;
                JiePrint.print("已切換不同城市最愛站牌");
            }
        }
        return needChangeCity;
    }

    /**
     * 取得最愛列表的班表資訊
     * @param favoriteList 最愛列表
     * @param callback JieCallback
     */
    private static void getFavoriteListSchedule(final ArrayList<JieBusFavorite> favoriteList, final JieCallback callback) {
        /**
         * 預載班表資料
         */
        JieBusInterCityBackupScheduleDAO.preloadScheduleSourceData(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // After the schedule data is preloaded, only favorites at stop sequence 1 whose
                // status is still the not-departed text get a schedule, looked up by stop name,
                // route id and direction. A null lookup leaves the status as it is.
                for (int i = 0; i < favoriteList.size(); i++) {
                    JieBusFavorite favorite = favoriteList.get(i);
                    if (favorite.stopSequence == 1 && favorite.stopStatus.equals("未發車")) {
                        String schedule = JieBusInterCityBackupScheduleDAO.getSchedule(favorite.stopName, favorite.routeId, favorite.stopDirection);
                        if (schedule != null) {
                            favorite.stopStatus = schedule;
                            favoriteList.set(i, favorite);
                        }
                    }
                }

                // Passes on the same list, whose entries were changed in place.
                callback.onComplete(favoriteList);
            }
        });
    }
}
