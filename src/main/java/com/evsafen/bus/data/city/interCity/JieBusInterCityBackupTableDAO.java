/*
 * Builds a route table of stops and fills it with live arrival estimates from the TDX API.
 * getTable builds the stop lists from cached stop data, falling back from inter-city to the
 * current city to its county. It then requests live estimates and finally puts a timetable
 * departure on a first stop still marked 未發車. The same response gets onSuccess after each stage,
 * up to three times, and a live-stage failure arrives as onFailure after the first success. The
 * static stopSourceCity, set while the stop lists are built, picks the API endpoint for the status
 * request.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;

public class JieBusInterCityBackupTableDAO {
    /**
     * Records the source that last gave a non-empty stop list. It is static, so it is shared
     * across instances and reflects the table built most recently. It keeps its old value when no
     * source yields stops.
     */
    private static String stopSourceCity = JieBusCityDAO.INTER_CITY;
    /**
     * Reports the stop table as soon as it is built, then starts the live stage with the same
     * response. getTableByRoute only ever calls onSuccess, so the failure branch here receives
     * nothing from it.
     */
    public void getTable(JieBusRoute route, JieResponse response) {
        getTableByRoute(route, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                JieBusTable table = (JieBusTable) data;
                response.onSuccess(table);
                getTableStatus(table, response);
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                response.onFailure(errorMessage);
            }
        });
    }
    /**
     * Waits until every stop source is cached before parsing. Direction 0 fills goStopList and
     * direction 1 fills backStopList.
     */
    public void getTableByRoute(JieBusRoute route, JieResponse response) {
        JieBusTable table = new JieBusTable();
        table.route = route;
        getStopSourceData(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                table.goStopList = getTableStopList(route, 0);
                // Fills empty endpoint names from the stops. When both names are empty and the go
                // list has stops, departure and destination become its first and last stop names.
                if (table.route.departureStopName.equals("") && table.route.destinationStopName.equals("")) {
                    if (table.goStopList.size() > 0) {
                        table.route.departureStopName = table.goStopList.get(0).name;
                        table.route.destinationStopName = table.goStopList.get(table.goStopList.size() - 1).name;
                    }
                }
                table.backStopList = getTableStopList(route, 1);
                // If departure is still empty, the last back stop is used. For example, an empty
                // go list and back stops A, B, C give departure C, while destination stays empty.
                if (table.route.departureStopName.equals("")) {
                    if (table.backStopList.size() > 0) {
                        table.route.departureStopName = table.backStopList.get(table.backStopList.size() - 1).name;
                    }
                }
                table.route.info = JieBusInterCityTableDAO.getRouteInfo(route);
                table.updateTime = JieDateTools.getTodayString();
                response.onSuccess(table);
            }
        });
    }
    /**
     * Returns an empty list unless inter-city stop data is cached. It falls back to the current
     * city, then to the county, whenever the earlier source yields no stops. The county key is
     * checked directly, not through isCityWithCounty, and each success updates stopSourceCity.
     */
    public ArrayList<JieBusStop> getTableStopList(JieBusRoute route, int direction) {
        ArrayList<JieBusStop> stopList = new ArrayList<>();
        if (JieBusInterCityStopDAO.stopSourceDataMap.containsKey(JieBusCityDAO.INTER_CITY)) {
            stopList = parseTableStopList(route, direction, JieBusInterCityStopDAO.stopSourceDataMap.get(JieBusCityDAO.INTER_CITY));
            if (stopList.size() > 0) {
                stopSourceCity = JieBusCityDAO.INTER_CITY;
            } else {
                if (JieBusInterCityStopDAO.stopSourceDataMap.containsKey(JieBusCityDAO.currentCity)) {
                    stopList = parseTableStopList(route, direction, JieBusInterCityStopDAO.stopSourceDataMap.get(JieBusCityDAO.currentCity));
                    if (stopList.size() > 0) {
                        stopSourceCity = JieBusCityDAO.currentCity;
                    } else {
                        if (JieBusInterCityStopDAO.stopSourceDataMap.containsKey(JieBusCityDAO.currentCity + "County")) {
                            stopList = parseTableStopList(route, direction, JieBusInterCityStopDAO.stopSourceDataMap.get(JieBusCityDAO.currentCity + "County"));
                            if (stopList.size() > 0) {
                                stopSourceCity = JieBusCityDAO.currentCity + "County";
                            }
                        }
                    }
                }
            }
        }
        return stopList;
    }
    private static ArrayList<JieBusStop> parseTableStopList(JieBusRoute route, int direction, String stopsSourceData){
        ArrayList<JieBusStop> stopList = new ArrayList<>();
        try {
            // Direction 0 maps to suffix 1, direction 1 to 2, and anything else to 0. So route
            // 1000 in direction 0 is looked up as sub-route 10001.
            int directionTag = 0;
            if (direction == 0) {
                directionTag = 1;
            } else if (direction == 1) {
                directionTag = 2;
            }
            String routeId = route.id + directionTag;
            if (stopsSourceData.contains("\"SubRouteID\":\"" + routeId + "\"")) {
                // Cuts the text from this sub-route's SubRouteID marker to UpdateTime and keeps
                // what follows "Stops":. It then trims after the last ] so only the stops array is
                // parsed as JSON.
                String targetRoute = JieStringTools.substringAfterFrom(JieStringTools.substringFromTo(stopsSourceData, "\"SubRouteID\":\"" + routeId + "\"", "UpdateTime"), "\"Stops\":");
                targetRoute = targetRoute.substring(0, targetRoute.lastIndexOf("]")) + "]";
                ArrayList<JieJSONObject> array = new JieJSONObject(targetRoute).getJSONArrayList();
                for (int i = 0; i < array.size(); i++) {
                    JieJSONObject object = array.get(i);
                    JieBusStop stop = new JieBusStop();
                    stop.city = route.city;
                    stop.id = object.getString("StopID");
                    stop.name = object.getObject("StopName").getString("Zh_tw");
                    stop.lat = object.getObject("StopPosition").getDouble("PositionLat");
                    stop.lng = object.getObject("StopPosition").getDouble("PositionLon");
                    stop.direction = direction;
                    stop.routeId = route.id;
                    // A stop ID already in the list is skipped, so only the first occurrence of
                    // each ID is kept.
                    if (JieArrayListTools.getObjectByKey("id", stop.id, stopList) == null) {
                        stopList.add(stop);
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is logged, and the stops added before it are still returned, so the
            // list can be partial.
            JiePrint.print("無法載入公車路線：" + e.getLocalizedMessage());
        }
        return stopList;
    }
    /**
     * Uses the same load order as the schedule preload, but for stop data: inter-city, then the
     * current city if it differs, then its county when isCityWithCounty is true. The callback
     * fires once, after the last load.
     */
    private void getStopSourceData(JieCallback callback) {
        JieBusInterCityStopDAO.getStopSourceData(JieBusCityDAO.INTER_CITY, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                if (JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)) {
                    callback.onComplete();
                } else {
                    JieBusInterCityStopDAO.getStopSourceData(JieBusCityDAO.currentCity, new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            if (JieBusCityDAO.isCityWithCounty()) {
                                JieBusInterCityStopDAO.getStopSourceData(JieBusCityDAO.currentCity + "County", new JieCallback() {
                                    @Override
                                    public void onComplete(Object result, JiePassObject passObject) {
                                        callback.onComplete();
                                    }
                                });
                            } else {
                                callback.onComplete();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Entry point for the live stage; it always starts without forcing a token refresh.
     */
    public void getTableStatus(JieBusTable table, JieResponse response) {
        getTableStatus(table, response, false);
    }
    /**
     * refreshToken is passed to getToken. One 401 gets a single retry with the flag set; a
     * second 401 counts as a failure.
     */
    private void getTableStatus(JieBusTable table, JieResponse response, boolean refreshToken) {
        JieTDXTools.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                String token = data.toString();
                // The RouteID filter uses the route ID minus its last character, so 10001 gives
                // 1000. In the OData $filter, %20 and %27 encode a space and a quote.
                String id = table.route.id.substring(0, table.route.id.length() - 1);
                String url;
                // Inter-city data uses the InterCity endpoint; any other source uses the city
                // endpoint named by stopSourceCity. This only matches the route if
                // getTableStopList has already run for it.
                if (stopSourceCity.equals(JieBusCityDAO.INTER_CITY)) {
                    url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/InterCity?$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&$filter=RouteID%20eq%20%27" + id + "%27&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                } else {
                    url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + stopSourceCity + "?$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&$filter=RouteID%20eq%20%27" + id + "%27&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                }
                JiePrint.print(url);
                JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {
                        try {
                            JieBusTable resultTable = parseTableStatus(table, data.toString());
                            response.onSuccess(resultTable);
                            // Live results are reported before the schedule overlay, so the caller
                            // sees the table again when getTableSchedule finishes. An exception
                            // from parsing, or from callbacks run inside this try, becomes a
                            // failure.
                            getTableSchedule(resultTable, response);
                        } catch (Exception e) {
                            getTableStatusFailure(e.getLocalizedMessage(), response);
                        }
                    }
                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        // When the error message contains 401, the whole stage reruns with
                        // refreshToken true. That retry happens only while
                        // JieTDXTools.alreadyUpdatedToken is false, and any other error fails at
                        // once.
                        if (errorMessage.contains("401")) {
                            if (!JieTDXTools.alreadyUpdatedToken) {
                                getTableStatus(table, response, true);
                            } else {
                                getTableStatusFailure(errorMessage, response);
                            }
                        } else {
                            getTableStatusFailure(errorMessage, response);
                        }
                    }
                });
            }
            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                getTableStatusFailure(errorMessage, response);
            }
        }, refreshToken);
    }
    /**
     * Updates the given table's stops in place and returns the same object, refreshing its route
     * info and update time.
     */
    private JieBusTable parseTableStatus(JieBusTable table, String statusSourceData) throws Exception {
        ArrayList<JieJSONObject> array = new JieJSONObject(statusSourceData).getJSONArrayList();
        for (int i = 0; i < table.goStopList.size(); i++) {
            JieBusStop goStop = table.goStopList.get(i);
            goStop = updateTableStopStatus(table.route, goStop, 0, array);
            table.goStopList.set(i, goStop);
        }
        for (int i = 0; i < table.backStopList.size(); i++) {
            JieBusStop backStop = table.backStopList.get(i);
            backStop = updateTableStopStatus(table.route, backStop, 1, array);
            table.backStopList.set(i, backStop);
        }
        table.route.info = JieBusInterCityTableDAO.getRouteInfo(table.route);
        table.updateTime = JieDateTools.getTodayString();
        return table;
    }
    /**
     * Scans every estimate and takes the first record that matches on three fields: SubRouteID
     * equals route ID plus the direction digit, Direction equals direction, and StopID equals the
     * stop's ID. With no match, the stop is returned unchanged.
     */
    private JieBusStop updateTableStopStatus(JieBusRoute route, JieBusStop stop, int direction, ArrayList<JieJSONObject> array) throws Exception {
        for (int j = 0; j < array.size(); j++) {
            JieJSONObject object = array.get(j);
            int directionTag = 0;
            if (direction == 0) {
                directionTag = 1;
            } else if (direction == 1) {
                directionTag = 2;
            }
            String subRouteId = route.id + directionTag;
            if (object.contains("SubRouteID") && subRouteId.equals(object.getString("SubRouteID"))) {
                if (direction == object.getInt("Direction")) {
                    if (stop.id.equals(object.getString("StopID"))) {
                        stop.sequence = object.getInt("StopSequence");
                        if (object.contains("PlateNumb")) {
                            stop.plateNumber = object.getString("PlateNumb");
                        }
                        // An EstimateTime wins. Otherwise the status starts at 未發車, and StopStatus
                        // 1 to 4 may replace it; other values leave it. NextBusTime then overrides
                        // it with HH:mm, so …T07:45:00 gives 07:45, and IsLastBus true overrides
                        // everything with 末班已過.
                        if (object.contains("EstimateTime")) {
                            stop.status = getStatus(object.getInt("EstimateTime"));
                        } else {
                            stop.status = "未發車";
                            if (object.contains("StopStatus")) {
                                switch (object.getInt("StopStatus")) {
                                    case 1:
                                        stop.status = "未發車";
                                        break;
                                    case 2:
                                        stop.status = "交管不停";
                                        break;
                                    case 3:
                                        stop.status = "末班已過";
                                        break;
                                    case 4:
                                        stop.status = "未營運";
                                        break;
                                }
                            }
                            if (object.contains("NextBusTime")) {
                                stop.status = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(object.getString("NextBusTime"), "yyyy-MM-dd'T'HH:mm:ss"), "HH:mm");
                            }
                            if (object.contains("IsLastBus")) {
                                if (object.getBoolean("IsLastBus")) {
                                    stop.status = "末班已過";
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return stop;
    }
    /**
     * Turns seconds to arrival into a label, using integer division by 60 for minutes. So 119
     * gives 1 and 進站中, 150 gives 2 and 將進站, and 600 gives 10分. 3700 gives 61, shown as 1時01分 with
     * the minutes zero-padded, and any negative value reads 末班已過.
     */
    public static String getStatus(int second) {
        String status;
        if (second >= 0) {
            int min = (int) Math.round((double) (second / 60));
            if (min <= 1) {
                status = "進站中";
            } else if (min <= 2) {
                status = "將進站";
            } else if (min <= 3) {
                status = "將進站";
            } else {
                status = min + "分";
                if (min >= 60) {
                    int hr = min / 60;
                    min = min % 60;
                    status = hr + "時" + (min < 10 ? ("0" + min) : min) + "分";
                }
            }
        } else {
            status = "末班已過";
        }
        return status;
    }
    /**
     * Logs the detailed error but passes only a fixed message to the caller.
     */
    private void getTableStatusFailure(String errorMessage, JieResponse response) {
        JiePrint.print("無法取得公車動態" + errorMessage);
        response.onFailure("無法取得公車動態");
    }
    /**
     * After the schedule preload, gives the next timetable departure (such as 08:30發車) to the
     * first stop of each direction whose status is exactly 未發車. The table is then reported through
     * onSuccess once more.
     */
    private void getTableSchedule(JieBusTable table, JieResponse response) {
        JieBusInterCityBackupScheduleDAO.preloadScheduleSourceData(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                if (table.goStopList.size() > 0) {
                    JieBusStop stop = table.goStopList.get(0);
                    if (stop.status.equals("未發車")) {
                        String schedule = JieBusInterCityBackupScheduleDAO.getSchedule(stop.name, table.route.id, 0);
                        if (schedule != null) {
                            stop.status = schedule;
                        }
                    }
                }
                if (table.backStopList.size() > 0) {
                    JieBusStop stop = table.backStopList.get(0);
                    if (stop.status.equals("未發車")) {
                        String schedule = JieBusInterCityBackupScheduleDAO.getSchedule(stop.name, table.route.id, 1);
                        if (schedule != null) {
                            stop.status = schedule;
                        }
                    }
                }
                response.onSuccess(table);
            }
        });
    }
}
