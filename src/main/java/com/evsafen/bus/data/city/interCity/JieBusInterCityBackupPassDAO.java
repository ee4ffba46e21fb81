/*
 * Builds the list of routes passing a stop, with live arrival status, from the TDX
 * EstimatedTimeOfArrival API. getPassList queries by the stop's Zh_tw name on the intercity
 * endpoint, then the current city, then the current city plus "County" when
 * JieBusCityDAO.isCityWithCounty() is true, appending every stage's results to one shared list.
 * That list is narrowed by JieBusPassDAO.getPassListByCategory. First-stop entries that have not
 * departed then get schedule times, and the ordered list goes to response.onSuccess. Token
 * handling and the 401 retry follow the same pattern as the favorites lookup.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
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

public class JieBusInterCityBackupPassDAO {
    /**
     * 取得路線列表
     * @param stop 站牌
     * @param response JieResponse
     */
    public static void getPassList(final JieBusStop stop, final String passCategory, final JieResponse response) {
        // Shared accumulator captured by the nested callbacks. Each stage appends its own newly
        // parsed JieBusPass objects, and none removes earlier entries.
        final ArrayList<JieBusPass> passList = new ArrayList<>();
        getPassList(JieBusCityDAO.INTER_CITY, stop, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JieBusPass> interCityPassList = (ArrayList) result;
                passList.addAll(interCityPassList);
                if (JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)) {
                    // Category filtering is applied to the combined list, and only after the last
                    // stage that will run.
                    getPassListResult(stop, JieBusPassDAO.getPassListByCategory(passCategory, passList), response);
                }
                else {
                    getPassList(JieBusCityDAO.currentCity, stop, new JieResponse() {
                        @Override
                        public void onSuccess(Object result, JiePassObject passObject) {
                            ArrayList<JieBusPass> cityPassList = (ArrayList) result;
                            passList.addAll(cityPassList);
                            if (!JieBusCityDAO.isCityWithCounty()) {
                                getPassListResult(stop, JieBusPassDAO.getPassListByCategory(passCategory, passList), response);
                            }
                            else {
                                // The county stage runs only when isCityWithCounty() is true and
                                // queries for the same stop.
                                getPassList(JieBusCityDAO.currentCity + "County", stop, new JieResponse() {
                                    @Override
                                    public void onSuccess(Object result, JiePassObject passObject) {
                                        ArrayList<JieBusPass> countyPassList = (ArrayList) result;
                                        passList.addAll(countyPassList);

                                        getPassListResult(stop, JieBusPassDAO.getPassListByCategory(passCategory, passList), response);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage, JiePassObject passObject) {
                                        // A failure at any stage discards everything gathered so
                                        // far and only passes the message on.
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
     * 取得路線列表
     * @param resultList 路線列表
     * @param response JieResponse
     */
    private static void getPassListResult(final JieBusStop stop, ArrayList<JieBusPass> resultList, final JieResponse response) {
        // The schedule callback has only onComplete, which orders the list with orderPassList and
        // reports it as success.
        getPassListSchedule(stop, resultList, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                response.onSuccess(JieBusPassDAO.orderPassList((ArrayList) result));
            }
        });
    }

    /**
     * Public form of the per-source query; it starts without forcing a token refresh.
     */
    public static void getPassList(final String city, final JieBusStop stop, final JieResponse response) {
        getPassList(city, stop, response, false);
    }

    /**
     * 取得路線列表
     * @param stop 站牌
     * @param response JieResponse
     */
    private static void getPassList(final String city, final JieBusStop stop, final JieResponse response, boolean refreshToken) {
        // refreshToken goes to JieTDXTools.getToken, and the 401 handler below re-enters this
        // method with true.
        JieTDXTools.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                String token = result.toString();

                String url;
                if (city.equals(JieBusCityDAO.INTER_CITY)) {
                    // The filter is StopName/Zh_tw eq '<name>', with the name run through
                    // JieStringTools.encodeURL. Results are sorted by EstimateTime ascending,
                    // capped at 999999 and returned as JSON.
                    url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/InterCity?$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&$filter=StopName%2FZh_tw%20eq%20%27" + JieStringTools.encodeURL(stop.name) + "%27&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                }
                else {
                    url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + city + "?$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&$filter=StopName%2FZh_tw%20eq%20%27" + JieStringTools.encodeURL(stop.name) + "%27&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                }
                JiePrint.print(url);
                JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                    @Override
                    public void onSuccess(Object result, JiePassObject passObject) {
                        try {
                            // Unlike the favorites lookup, no city-change check is made before
                            // reporting success.
                            response.onSuccess(parsePassList(stop, result.toString()));
                        }
                        catch (Exception e) {
                            getPassListStatusFailure(e.getLocalizedMessage(), response);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        // A refreshed token is requested only while
                        // JieTDXTools.alreadyUpdatedToken is false; otherwise the 401 is reported
                        // as a failure.
                        if (errorMessage.contains("401")) {
                            if (!JieTDXTools.alreadyUpdatedToken) {
                                getPassList(city, stop, response, true);
                            }
                            else {
                                getPassListStatusFailure(errorMessage, response);
                            }
                        }
                        else {
                            getPassListStatusFailure(errorMessage, response);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                getPassListStatusFailure(errorMessage, response);
            }
        }, refreshToken);
    }

    /**
     * 解析路線列表
     * @param stop 站牌
     * @param responseBody 回傳資料
     * @return 路線列表
     */
    private static ArrayList<JieBusPass> parsePassList(JieBusStop stop, String responseBody) throws Exception {
        ArrayList<JieBusPass> passList = new ArrayList<>();

        JieJSONObject jsonObject = new JieJSONObject(responseBody);
        ArrayList<JieJSONObject> resultList = jsonObject.getJSONArrayList();

        for (JieJSONObject result : resultList) {
            JieBusPass pass = new JieBusPass();
            // The route id is SubRouteID without its last character, so "R2" looks up route "R".
            // An empty SubRouteID makes substring throw, which the onSuccess handler catches and
            // reports as a failure.
            String subRouteId = result.getString("SubRouteID");
            pass.route = JieBusRouteDAO.getRouteById(subRouteId.substring(0, subRouteId.length() - 1));
            // Records whose route JieBusRouteDAO cannot find are skipped entirely.
            if (pass.route != null) {
                pass.stopDirection = result.getInt("Direction");
                pass.stopSequence = result.getInt("StopSequence");
                if (result.contains("EstimateTime")) {
                    // When EstimateTime is present, the status comes from
                    // JieBusInterCityBackupTableDAO.getStatus and the other status fields are
                    // ignored.
                    pass.stopStatus = JieBusInterCityBackupTableDAO.getStatus(result.getInt("EstimateTime"));
                }
                else {
                    // Same precedence as for favorites. The not-departed default is overwritten by
                    // the StopStatus mapping, then by a NextBusTime formatted as HH:mm, then by
                    // the last-bus text when IsLastBus is true.
                    pass.stopStatus = "未發車";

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
                            pass.stopStatus = "未發車";
                        }
                        else if (stopStatus == 2) {
                            pass.stopStatus = "交管不停";
                        }
                        else if (stopStatus == 3) {
                            pass.stopStatus = "末班已過";
                        }
                        else if (stopStatus == 4) {
                            pass.stopStatus = "未營運";
                        }
                    }

                    /**
                     * 該站未發車且有當日首班車時間資訊
                     */
                    if (result.contains("NextBusTime")) {
                        String nextBusTime = result.getString("NextBusTime");

                        // Only hours and minutes survive, so a time part of 18:05:00 becomes
                        // 18:05.
                        Date date = JieDateTools.getDateFromString(nextBusTime, "yyyy-MM-dd'T'HH:mm:ss");
                        nextBusTime = JieDateTools.getStringFromDate(date, "HH:mm");

                        pass.stopStatus = nextBusTime;
                    }

                    /**
                     * 是否為末班車
                     */
                    if (result.contains("IsLastBus")) {
                        boolean isLastBus = result.getBoolean("IsLastBus");
                        if (isLastBus) {
                            pass.stopStatus = "末班已過";
                        }
                    }
                }

                passList.add(pass);
            }
        }
        // Orders this source's records with orderPassList(..., false). getPassListResult later
        // orders the combined list again with the one-argument form.
        return JieBusPassDAO.orderPassList(passList, false);
    }

    /**
     * 取得路線資料失敗
     * @param errorMessage 錯誤訊息
     * @param response JieResponse
     */
    private static void getPassListStatusFailure(final String errorMessage, final JieResponse response) {
        JiePrint.print("無法取得路線資料：" + errorMessage);
        // Logs the underlying message but reports a fixed one.
        response.onFailure("無法取得路線資料");
    }

    /**
     * Fills schedule times only for entries at stop sequence 1 that still show the not-departed
     * text. The lookup uses the requested stop's name rather than a name taken from each record,
     * plus the route id and direction.
     */
    private static void getPassListSchedule(final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieCallback callback) {
        /**
         * 預載班表資料
         */
        JieBusInterCityBackupScheduleDAO.preloadScheduleSourceData(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                for (int i = 0; i < passList.size(); i++) {
                    JieBusPass pass = passList.get(i);
                    if (pass.stopSequence == 1 && pass.stopStatus.equals("未發車")) {
                        String schedule = JieBusInterCityBackupScheduleDAO.getSchedule(stop.name, pass.route.id, pass.stopDirection);
                        // A null lookup leaves the status unchanged.
                        if (schedule != null) {
                            pass.stopStatus = schedule;
                            passList.set(i, pass);
                        }
                    }
                }

                // Hands on the same list, whose entries were updated in place.
                callback.onComplete(passList);
            }
        });
    }
}
