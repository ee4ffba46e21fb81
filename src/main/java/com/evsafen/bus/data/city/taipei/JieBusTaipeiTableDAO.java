/*
 * Loads a route's stops and then its live arrival status. getTable answers from a static map keyed
 * by route id, or GETs the route page, pulls out an embedded JSON literal, builds the outbound and
 * return stop lists, and stores the table. Either way it reports the table once and then calls
 * getTableStatus. That method posts with a fresh token, writes each stop's ETA status into the
 * same table, and reports the table again, so the caller's onSuccess normally runs twice for each
 * getTable. The page fetch and the status fetch each have their own static retry counter: messages
 * containing "500" are retried at most twice after a delay, and other failures give a fixed
 * message. The methods are instance methods, but all state is static and shared across instances.
 */
package com.evsafen.bus.data.city.taipei;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaipeiTableDAO{
    /**
     * Nothing is ever removed from this map. Status updates change the cached table objects in
     * place, so a cache hit first shows the status from the last refresh.
     */
    private static final HashMap<String, JieBusTable> tablesMap = new HashMap<String, JieBusTable>();
    public void getTable(final JieBusRoute route, final JieResponse response){
        JieBusTable table = tablesMap.get(route.id);
        if(table != null){
            // A cache hit gives the caller the stored table at once; the status refresh that
            // follows reports it again with new ETAs.
            response.onSuccess(table);
            getTableStatus(table, response);
        }else{
            // This GET carries no token; only the status post needs one.
            String url = "https://ebus.gov.taipei/Route/StopsOfRoute?routeid=" + route.id;
            JiePrint.print(url);
            JieHttpClient.get(url, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        // parseTable also writes the begin stop, last stop and info fields into
                        // the caller's route object.
                        JieBusTable table = parseTable(route, object.toString());
                        tablesMap.put(route.id, table);
                        response.onSuccess(table);
                        // getTableRetryCount is reset after a successful parse or a final failure.
                        getTableRetryCount = 0;
                        getTableStatus(table, response);
                    } catch (Exception e) {
                        getTableFailure(e.getLocalizedMessage(), response);
                    }
                }
                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    // The retry calls getTable again, which checks the cache again before
                    // fetching.
                    getTableRetry(errorMessage, route, response);
                }
            });
        }
    }

    private JieBusTable parseTable(JieBusRoute route, String dataString) throws Exception {
        JieBusTable table = new JieBusTable();

        // Takes the text between the JSON.stringify( call and the next "var objArr", then drops
        // its last two characters so that only the JSON argument is left. This relies on exactly
        // two characters separating the argument from that marker.
        String jsonString = JieStringTools.substringAfterFromTo(dataString, "var routeJsonString = JSON.stringify(", "var objArr");
        jsonString = jsonString.substring(0, jsonString.length() - 2);

        JieJSONObject json = new JieJSONObject(jsonString);
        route.departureStopName = json.getString("BeginStop");
        route.destinationStopName = json.getString("LastStop");
        // info is a one-entry JSON-style string from a label to the route map address, with the
        // relative "../MapOverview" prefix rewritten to an absolute address on the same site.
        route.info = "{\"路線簡圖/時刻表\":\"" + json.getString("RouteMapUrl").replace("../MapOverview", "https://ebus.gov.taipei/MapOverview") + "\"}";
        table.route = route;
        // If either direction key is missing, that list stays as JieBusTable built it.
        if (json.contains("GoDirStops")) {
            table.goStopList = parseTableStopList(route, json.getJSONArrayList("GoDirStops"), 0);
        }
        if (json.contains("BackDirStops")) {
            table.backStopList = parseTableStopList(route, json.getJSONArrayList("BackDirStops"), 1);
        }
        return table;
    }

    /**
     * direction is 0 for the outbound list and 1 for the return list. UniStopId becomes the stop
     * id that the status update later matches against.
     */
    private ArrayList<JieBusStop> parseTableStopList(JieBusRoute route, ArrayList<JieJSONObject> jsonList, int direction) throws Exception {
        ArrayList<JieBusStop> stopList = new ArrayList<JieBusStop>();
        for(JieJSONObject json:jsonList){
            JieBusStop stop = new JieBusStop();
            stop.city = "Taipei";
            stop.id = json.getString("UniStopId");
            stop.name = json.getString("Name");
            stop.lat = json.getDouble("Latitude");
            stop.lng = json.getDouble("Longitude");
            stop.direction = direction;
            stop.routeId = route.id;
            stopList.add(stop);
        }
        return stopList;
    }

    private static int getTableRetryCount = 0;
    /**
     * Clears the token like the other retry paths, then re-enters getTable; a third failure with
     * "500", or any other failure, is reported.
     */
    private void getTableRetry(String errorMessage, final JieBusRoute route, final JieResponse response){
        JieBusTaipeiTokenDAO.clearToken();
        if(errorMessage.contains("500") && getTableRetryCount < 2) {
            getTableRetryCount++;
            JiePrint.print("錯誤500，嘗試重新連線..."+getTableRetryCount);
            JieDelayCall.delay(1, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    getTable(route, response);
                }
            });
        }else{
            getTableFailure(errorMessage, response);
        }
    }
    private static void getTableFailure(String errorMessage, JieResponse response){
        JiePrint.print("無法取得公車動態："+errorMessage);
        getTableRetryCount = 0;
        response.onFailure("無法取得公車動態");
    }

    /**
     * The token is cleared first, so the outer getToken always fetches a fresh page. The inner
     * getToken then receives that same cached value, because the token is stored before the outer
     * callback runs. A token failure is passed straight to the caller with the token class's
     * message and is not retried.
     */
    private void getTableStatus(final JieBusTable table, final JieResponse response){
        JieBusTaipeiTokenDAO.clearToken();
        JieBusTaipeiTokenDAO.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                final String url = "https://ebus.gov.taipei/Route/StopStatusOfRoute?routeid=" + table.route.id;
                JiePrint.print(url);
                JieBusTaipeiTokenDAO.getToken(new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        String token = object.toString();
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("__RequestVerificationToken", token);
                        postData.put("X-Requested-With", "XMLHttpRequest");
                        JieHttpClient.post(url, postData, new JieResponse() {
                            @Override
                            public void onSuccess(Object object, JiePassObject passObject) {
                                try {
                                    // parseTableStatus changes the given table in place and
                                    // returns it, so the cached table in tablesMap is updated too.
                                    JieBusTable newTable = parseTableStatus(table, object.toString());
                                    response.onSuccess(newTable);
                                    getTableStatusRetryCount = 0;
                                } catch (Exception e) {
                                    getTableStatusFailure(e.getLocalizedMessage(), response);
                                }
                            }
                            @Override
                            public void onFailure(String errorMessage, JiePassObject passObject) {
                                getTableStatusRetry(errorMessage, table, response);
                            }
                        });
                    }
                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        response.onFailure(errorMessage);
                    }
                });
            }
            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                response.onFailure(errorMessage);
            }
        });
    }

    private JieBusTable parseTableStatus(JieBusTable table, String dataString) throws Exception {
        // Removes every backslash and then unwraps arrays that are quoted as strings. For example,
        // "[{\"a\":1}]" becomes [{"a":1}]. The result is read as a top-level JSON array of stop
        // entries.
        dataString = dataString.replaceAll("\\\\","").replace("\"[","[").replace("]\"","]");
        JieJSONObject json = new JieJSONObject(dataString);
        ArrayList<JieJSONObject> stopStatusList = json.getJSONArrayList();
        for (int i = 0; i < table.goStopList.size(); i++) {
            JieBusStop stop = updateTableStopStatus(table.goStopList.get(i), stopStatusList);
            table.goStopList.set(i, stop);
        }
        for (int j = 0; j < table.backStopList.size(); j++) {
            JieBusStop stop = updateTableStopStatus(table.backStopList.get(j), stopStatusList);
            table.backStopList.set(j, stop);
        }
        // The update time is stamped only after both lists have been processed.
        table.updateTime = JieDateTools.getTodayString();
        return table;
    }

    /**
     * The stop first gets a default status, which it keeps when no entry's UniStationId equals its
     * id. On a match it takes the licence of the first listed vehicle, if there is one, and the
     * status from ETA. The matched entry is then removed, so later stops search a shorter list,
     * and a second stop with the same id finds no entry.
     */
    private JieBusStop updateTableStopStatus(JieBusStop busStop, ArrayList<JieJSONObject> stopStatusList) throws Exception {
        busStop.status = "未發車";
        for(int i=0;i<stopStatusList.size();i++){
            JieJSONObject json = stopStatusList.get(i);
            if (busStop.id.equals(json.getString("UniStationId"))) {
                if(json.contains("Vehicles")) {
                    ArrayList<JieJSONObject> vehicles = json.getJSONArrayList("Vehicles");
                    if (vehicles.size() > 0) {
                        busStop.plateNumber = vehicles.get(0).getString("BusLicence");
                    }
                }
                busStop.status = getStatus(json.getInt("ETA"));
                stopStatusList.remove(i);
                break;
            }
        }
        return busStop;
    }

    // eta is in seconds; negative values and values above 60000 are status codes
    public static String getStatus(int eta){
        String status = "末班已過";
        if(eta >= 0){
            if(eta > 60000){
                switch (eta){
                    case 65535:
                        status = "尚未發車";
                        break;
                    case 65534:
                        status = "末班已過";
                        break;
                    case 65533:
                        status = "交管不停";
                        break;
                    case 65532:
                        status = "未營運";
                        break;
                    default:
                        status = "未發車";
                        break;
                }
            }else {
                // eta / 60 is integer division, so the round changes nothing. For example, 119 s
                // gives 1 (first branch), 150 s gives 2 (second branch), and 185 s gives 3, shown
                // as "3" plus the minute suffix.
                int etaMin = (int) Math.round((double) (eta / 60));
                if (etaMin <= 1) {
                    status = "進站中";
                } else if (etaMin <= 2) {
                    status = "將進站";
                } else {
                    status = etaMin + "分";
                }
            }
        }
        return status;
    }

    private static int getTableStatusRetryCount = 0;
    /**
     * On a "500" with the count under 2 this calls getTableStatus again, which fetches a new token
     * itself. Otherwise the failure is reported and the counter is reset.
     */
    private void getTableStatusRetry(String errorMessage, final JieBusTable table, final JieResponse response){
        JieBusTaipeiTokenDAO.clearToken();
        if(errorMessage.contains("500") && getTableStatusRetryCount < 2) {
            getTableStatusRetryCount++;
            JiePrint.print("錯誤500，嘗試重新連線..."+getTableStatusRetryCount);
            JieDelayCall.delay(1, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    getTableStatus(table, response);
                }
            });
        }else{
            getTableStatusFailure(errorMessage, response);
        }
    }
    private static void getTableStatusFailure(String errorMessage, JieResponse response){
        JiePrint.print("無法取得公車動態："+errorMessage);
        getTableStatusRetryCount = 0;
        response.onFailure("無法取得公車動態");
    }
}
