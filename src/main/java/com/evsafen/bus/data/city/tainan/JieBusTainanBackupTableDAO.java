/*
 * Loads a Tainan route's stop table through JieBusTDXTableDAO.getTableStop, cleans both stop
 * lists, then fills each stop with live data from the TDX EstimatedTimeOfArrival endpoint filtered
 * by route id. On success the caller's response is called twice: first with the cleaned table,
 * then with the same table object once statuses are filled. Live entries are matched to stops
 * through checkDirection, which also resolves entries whose direction is 255. The favorite DAO in
 * this package reuses that direction rule.
 */
package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.city.tdx.JieBusTDXTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;

public class JieBusTainanBackupTableDAO {
    /**
     * The table passed to the first onSuccess is the same object that parseTableStatus later
     * mutates.
     */
    public void getTable(JieBusRoute route, JieResponse response) {
        JieBusTDXTableDAO.getTableStop("Tainan", route, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                JieBusTable table = (JieBusTable) data;

                /* Drop duplicate and virtual stops */
                ArrayList<JieBusStop> goStopList = new ArrayList<>();
                // Keeps the first stop seen for each id and drops any whose name contains 虛擬站,
                // preserving order. Each lookup scans the new list, so the work grows with the
                // square of the stop count.
                for (JieBusStop stop : table.goStopList) {
                    if (JieArrayListTools.getObjectByKey("id", stop.id, goStopList) == null
                            && !stop.name.contains("虛擬站")) {
                        goStopList.add(stop);
                    }
                }
                table.goStopList = goStopList;
                ArrayList<JieBusStop> backStopList = new ArrayList<>();
                // The same filtering is applied to the return direction.
                for (JieBusStop stop : table.backStopList) {
                    if (JieArrayListTools.getObjectByKey("id", stop.id, backStopList) == null
                            && !stop.name.contains("虛擬站")) {
                        backStopList.add(stop);
                    }
                }
                table.backStopList = backStopList;

                // A route left with only return-direction stops is shown as a single go list with
                // an empty back list. Status lookups then treat those stops as direction 0.
                if (table.goStopList.size() == 0 && table.backStopList.size() > 0) {
                    table.goStopList.addAll(table.backStopList);
                    table.backStopList = new ArrayList<>();
                }

                // The cleaned table is delivered before statuses arrive, so stops can be drawn
                // first; getTableStatus reports again on the same response.
                response.onSuccess(table);
                getTableStatus("Tainan", table, response);
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                getTableFailure(error, response);
            }
        });
    }

    /**
     * Logs the detail and returns a fixed message.
     */
    private static void getTableFailure(String message, JieResponse response) {
        JiePrint.print("載入公車路線失敗：" + message);
        response.onFailure("載入公車路線失敗");
    }

    public void getTableStatus(String city, JieBusTable table, JieResponse response) {
        getTableStatus(city, table, response, false);
    }

    /**
     * Follows the same token and 401 pattern as the favorite DAO: it retries with updateToken true
     * only while JieTDXTools.alreadyUpdatedToken is false.
     */
    private void getTableStatus(String city, JieBusTable table, JieResponse response, boolean updateToken) {
        JieTDXTools.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                String token = data.toString();
                // Only the route id is filtered. Results are sorted by EstimateTime ascending,
                // which decides which entry wins when several match one stop.
                String url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + city + "?" +
                        "$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime" +
                        "&$filter=RouteID%20eq%20%27" + table.route.id + "%27" +
                        "&$orderby=EstimateTime%20asc&$top=999999&$format=JSON";
                JiePrint.print(url);
                JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {
                        try {
                            // parseTableStatus mutates and returns the same table. Exceptions from
                            // JSON access or checkDirection become the fixed failure.
                            JieBusTable resultTable = parseTableStatus(table, data.toString());
                            response.onSuccess(resultTable);
                        } catch (Exception ex) {
                            getTableStatusFailure(ex.getLocalizedMessage(), response);
                        }
                    }

                    @Override
                    public void onFailure(String error, JiePassObject passObject) {
                        if (error.contains("401")) {
                            if (!JieTDXTools.alreadyUpdatedToken) {
                                getTableStatus(city, table, response, true);
                            } else {
                                getTableStatusFailure(error, response);
                            }
                        } else {
                            getTableStatusFailure(error, response);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                getTableStatusFailure(error, response);
            }
        }, updateToken);
    }

    /**
     * Go stops are matched as direction 0 and back stops as direction 1, both against the same
     * parsed array. Afterwards updateTime is set to today's string from JieDateTools.
     */
    private JieBusTable parseTableStatus(JieBusTable table, String data) throws Exception {
        ArrayList<JieJSONObject> stopList = new JieJSONObject(data).getJSONArrayList();

        /* Parse table status */
        for (int i = 0; i < table.goStopList.size(); i++) {
            JieBusStop stop = table.goStopList.get(i);
            JieBusStop updatedStop = updateTableStopStatus(table.route.id, stop, 0, stopList);
            table.goStopList.set(i, updatedStop);
        }
        for (int i = 0; i < table.backStopList.size(); i++) {
            JieBusStop stop = table.backStopList.get(i);
            JieBusStop updatedStop = updateTableStopStatus(table.route.id, stop, 1, stopList);
            table.backStopList.set(i, updatedStop);
        }

        table.updateTime = JieDateTools.getTodayString();

        return table;
    }

    /**
     * Takes the first entry whose direction passes checkDirection and whose StopID equals the stop
     * id. A stop with no match is returned unchanged, keeping any plate and status it already had.
     */
    private JieBusStop updateTableStopStatus(String routeId, JieBusStop stop, int direction, ArrayList<JieJSONObject> stopList) throws Exception {
        for (JieJSONObject json : stopList) {
            if (JieBusTainanBackupTableDAO.checkDirection(routeId, stop.sequence, json, direction)
                    && stop.id.equals(json.getString("StopID"))) {
                // The plate is overwritten only when the entry carries PlateNumb.
                if (json.contains("PlateNumb")) {
                    stop.plateNumber = json.getString("PlateNumb");
                    // A plate number of "-1" is treated as no bus and cleared.
                    if (stop.plateNumber.equals("-1")) { stop.plateNumber = ""; }
                }

                // Follows the same status rules as the favorite DAO. EstimateTime goes through
                // JieBusTDXTableDAO.getStatus; otherwise the default is 未發車, then StopStatus 1 to
                // 4, then NextBusTime as HH:mm, then IsLastBus, each later rule winning.
                if (json.contains("EstimateTime")) {
                    stop.status = JieBusTDXTableDAO.getStatus(json.getInt("EstimateTime"));
                } else {
                    stop.status = "未發車";
                    if (json.contains("StopStatus")) {
                        int stopStatus = json.getInt("StopStatus");
                        if (stopStatus == 1) { stop.status = "未發車"; }
                        else if (stopStatus == 2) { stop.status = "交管不停"; }
                        else if (stopStatus == 3) { stop.status = "末班已過"; }
                        else if (stopStatus == 4) { stop.status = "未營運"; }
                    }
                    if (json.contains("NextBusTime")) { stop.status = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(json.getString("NextBusTime"), "yyyy-MM-dd'T'HH:mm:ss"), "HH:mm"); }
                    if (json.contains("IsLastBus") && json.getBoolean("IsLastBus")) { stop.status = "末班已過"; }
                }
                break;
            }
        }

        return stop;
    }

    /**
     * Tells whether a live entry belongs to the requested direction, 0 for go and 1 for back. Only
     * a Direction of 255 is reinterpreted; any other value is compared as it is.
     */
    public static boolean checkDirection(String routeId, int stopSequence, JieJSONObject json, int direction) {
        boolean result = true;
        int busDirection = json.getInt("Direction");
        if (busDirection == 255) {
            /* For routes that have no direction, check direction function */
            if (json.contains("SubRouteID")) {
                // The last character of SubRouteID is parsed as a digit below. A non-digit there
                // throws NumberFormatException, which the callers' try blocks turn into a failure
                // response.
                String subrouteId = json.getString("SubRouteID");

                /* Get last digit of subroute id */
                int lastNumber = Integer.parseInt(subrouteId.substring(subrouteId.length() - 1));

                /* First change direction from 255 to 0/1 */
                if (routeId.length() == 4) { // Rule: length 4 routes, 1 = go, 2 = back
                    // For a 4-character route id, a subroute ending in 1 is go and ending in 2 is
                    // back, so an ending of 2 gives direction 1. Any other ending keeps 255, which
                    // is rejected for directions 0 and 1.
                    if (lastNumber == 1) {
                        busDirection = 0;
                    } else if (lastNumber == 2) {
                        busDirection = 1;
                    }
                } else if (routeId.length() == 5) { // Rule: length 5 routes, even number = go, odd number = back
                    // For a 5-character route id parity decides: an ending of 4 gives 0 and an
                    // ending of 3 gives 1. Route ids of any other length keep 255 and are rejected
                    // for directions 0 and 1.
                    if (lastNumber % 2 == 0) {
                        busDirection = 0;
                    } else {
                        busDirection = 1;
                    }
                }
            } else {
                /* Stop sequence check for routes with no subroute id */
                if (stopSequence == json.getInt("StopSequence")) {
                    // Without SubRouteID, an entry is accepted only when its StopSequence equals
                    // the stop's sequence. The requested direction is then copied in so the
                    // comparison below passes.
                    busDirection = direction;
                }
            }
        }

        /* Then compare direction to result */
        if (direction != busDirection) {
            result = false;
        }

        return result;
    }

    /**
     * Logs the detail and returns a fixed text.
     */
    private static void getTableStatusFailure(String message, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
