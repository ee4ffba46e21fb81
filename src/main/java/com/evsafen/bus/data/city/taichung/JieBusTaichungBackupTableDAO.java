/*
 * Loads a Taichung bus route's stop list from the city's GraphQL endpoint and fills each stop with
 * arrival status text. getTable fetches and parses the stops once per route id into a static
 * cache, then requests live estimates through getTableStatus; a cached route skips straight to
 * that second request. parseTableStatus changes the cached table in place, matching each stop to
 * an estimate by direction and stop id, and getStatus turns minute counts into display text.
 * Network and parse failures reach the caller only as one fixed message through
 * getTableStatusFailure.
 */
package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaichungBackupTableDAO {

    /**
     * Shared by every instance, since callers create a new DAO per request. It is keyed by
     * route.id and holds the parsed table, whose stops later status refreshes overwrite. Nothing
     * here removes entries, so a route's stop list is fetched at most once while the class stays
     * loaded, unless the first parse fails.
     */
    private static HashMap<String, JieBusTable> tableMap = new HashMap<>();


    /**
     * On a cache hit the caller gets one onSuccess, carrying the refreshed table. On a miss the
     * caller gets onSuccess twice: first with stops whose status this class has not set yet, then
     * again from getTableStatus with the same object once statuses are filled in.
     */
    public void getTable(final JieBusRoute route, final JieResponse response) {
        JieBusTable table = tableMap.get(route.id);
        if (table != null) {
            getTableStatus(table, response);
        } else {
            String url = "https://citybus.taichung.gov.tw/ebus/graphql";
            JiePrint.print(url + " (getTable)");
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("content-type", "application/json");

            // The doubled backslashes leave JSON escapes in the body, so the server reads
            // newlines, tabs and a quoted "zh" in the GraphQL text. route.id is spliced in without
            // quotes as the xno argument. Only route.stations is read by parseTable;
            // nearBikeStation, nearMetroStation, nearThsrStation, routePoint and providers are
            // requested but not parsed here.
            String query = "{\"query\":\"\\n" +
                    "\\t\\t{\\n" +
                    "\\t\\t\\tnearBikeStation(xno: " + route.id + ", radius: 100, lang: \\\"zh\\\") {\\n" +
                    "\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\tbikeStations {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tname\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tlat\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tlon\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\trentableBikes\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\treturnableBikes\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tupdateTime\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\ttype\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t}\\n" +
                    "\\t\\t\\tnearMetroStation(xno: " + route.id + ", radius: 200, lang: \\\"zh\\\") {\\n" +
                    "\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\tmetroStations {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tname\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tlat\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tlon\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t}\\n" +
                    "\\t\\t\\tnearThsrStation(xno: " + route.id + ", radius: 500, lang: \\\"zh\\\") {\\n" +
                    "\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\tthsrStations {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tname\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tlat\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t\\tlon\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t}\\n" +
                    "\\t\\t\\troute(xno: " + route.id + ", lang: \\\"zh\\\") {\\n" +
                    "\\t\\t\\t\\tstations {\\n" +
                    "\\t\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\t\\tgoBack\\n" +
                    "\\t\\t\\t\\t\\t\\tivrNo\\n" +
                    "\\t\\t\\t\\t\\t\\torderNo\\n" +
                    "\\t\\t\\t\\t\\t\\tsid\\n" +
                    "\\t\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tlat\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tlon\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tname\\n" +
                    "\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\troutePoint {\\n" +
                    "\\t\\t\\t\\t\\tgo\\n" +
                    "\\t\\t\\t\\t\\tback\\n" +
                    "\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\tproviders {\\n" +
                    "\\t\\t\\t\\t\\tedges {\\n" +
                    "\\t\\t\\t\\t\\t\\tnode {\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tid\\n" +
                    "\\t\\t\\t\\t\\t\\t\\tname\\n" +
                    "\\t\\t\\t\\t\\t\\t\\topType\\n" +
                    "\\t\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t\\t}\\n" +
                    "\\t\\t\\t}\\n" +
                    "\\t\\t}\\n" +
                    "\\t\\t\"}";

            JieHttpClientPayload.renewClient();
            JieHttpClientPayload.post(url, requestHeaders, query, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        String content = object.toString();
                        JieBusTable table = parseTable(route, content);
                        // Cached before the caller is notified, so a later getTable for this route
                        // goes straight to the status request even if the status request below
                        // fails.
                        tableMap.put(route.id, table);
                        response.onSuccess(table);
                        // Reuses the same response, so its failure handler can still fire after
                        // onSuccess has already been called once.
                        getTableStatus(table, response);
                    } catch (Exception ex) {
                        // A malformed body, a missing field or an exception thrown from the
                        // caller's own onSuccess all end here and surface as the fixed failure
                        // message.
                        getTableStatusFailure(ex.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    getTableStatusFailure(errorMessage, response);
                }
            }, 3000);
        }
    }


    /**
     * Reads data.route.stations.edges in response order without sorting. goBack is shifted down by
     * one, so goBack 1 gives direction 0 and joins goStopList, while goBack 2 gives direction 1;
     * any value other than 1 lands in backStopList. sequence keeps the raw orderNo. Exceptions
     * from the JSON reads propagate to the caller.
     */
    public static JieBusTable parseTable(JieBusRoute route, String content) throws Exception {
        JieBusTable table = new JieBusTable();
        // This is the caller's route object itself, so the name fill-in below also changes the
        // route the caller holds.
        table.route = route;
        JieJSONObject result = new JieJSONObject(content);
        JieJSONObject data = result.getObject("data");
        JieJSONObject stationData = data.getObject("route").getObject("stations");
        for (JieJSONObject item : stationData.getJSONArrayList("edges")) {
            int direction = item.getInt("goBack") - 1;
            JieJSONObject node = item.getObject("node");
            JieBusStop stop = new JieBusStop();
            stop.city = route.city;
            stop.id = node.getString("id");
            stop.name = node.getString("name");
            stop.lat = node.getDouble("lat");
            stop.lng = node.getDouble("lon");
            stop.direction = direction;
            stop.sequence = item.getInt("orderNo");
            stop.routeId = route.id;

            if (direction == 0) {
                table.goStopList.add(stop);
            } else {
                table.backStopList.add(stop);
            }
        }

        // add route departureStopName & destinationStopName
        if (table.route.departureStopName.equals("") && table.route.destinationStopName.equals("") && table.goStopList.size() > 0) {
            // Takes the first and last go-direction stops in response order. If either name is
            // already non-empty, neither is changed. Both names must be non-null strings, since
            // equals is called on them.
            table.route.departureStopName = table.goStopList.get(0).name;
            table.route.destinationStopName = table.goStopList.get(table.goStopList.size() - 1).name;
        }

        return table;
    }


    /**
     * Public so a caller holding a cached table can refresh it. It requests route.estimateTimes
     * and route.buses, but parseTableStatus reads only estimateTimes, so bus positions are not
     * used here. On success the caller receives the same table object after it has been changed in
     * place.
     */
    public void getTableStatus(final JieBusTable table, final JieResponse response) {
        String url = "https://citybus.taichung.gov.tw/ebus/graphql";
        JiePrint.print(url + " (getTableStatus)");
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("content-type", "application/json");

        String query = "{\"query\":\"\\n" +
                "\\t\\t{\\n" +
                "\\t\\t\\troute(xno: " + table.route.id + ", lang: \\\"zh\\\") {\\n" +
                "\\t\\t\\t\\testimateTimes {\\n" +
                "\\t\\t\\t\\t\\tedges {\\n" +
                "\\t\\t\\t\\t\\t\\tnode {\\n" +
                "\\t\\t\\t\\t\\t\\t\\tid\\n" +
                "\\t\\t\\t\\t\\t\\t\\tgoBack\\n" +
                "\\t\\t\\t\\t\\t\\t\\torderNo\\n" +
                "\\t\\t\\t\\t\\t\\t\\txno\\n" +
                "\\t\\t\\t\\t\\t\\t\\tcomeTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\tcomeBusId\\n" +
                "\\t\\t\\t\\t\\t\\t\\tisSuspended\\n" +
                "\\t\\t\\t\\t\\t\\t\\tisOperationDay\\n" +
                "\\t\\t\\t\\t\\t\\t\\tclogType\\n" +
                "\\t\\t\\t\\t\\t\\t\\tetas {\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tetaTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tbusId\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tcountdownTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tisLast\\n" +
                "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\tbuses {\\n" +
                "\\t\\t\\t\\t\\tedges {\\n" +
                "\\t\\t\\t\\t\\t\\tgoBack\\n" +
                "\\t\\t\\t\\t\\t\\tnode {\\n" +
                "\\t\\t\\t\\t\\t\\t\\tid\\n" +
                "\\t\\t\\t\\t\\t\\t\\tlat\\n" +
                "\\t\\t\\t\\t\\t\\t\\tlon\\n" +
                "\\t\\t\\t\\t\\t\\t\\ttype\\n" +
                "\\t\\t\\t\\t\\t\\t\\tdriverId\\n" +
                "\\t\\t\\t\\t\\t\\t\\tcapacity\\n" +
                "\\t\\t\\t\\t\\t\\t\\tdataTime\\n" +
                "\\t\\t\\t\\t\\t\\t\\tstatus\\n" +
                "\\t\\t\\t\\t\\t\\t\\tdutyStatus\\n" +
                "\\t\\t\\t\\t\\t\\t\\tisCrowded\\n" +
                "\\t\\t\\t\\t\\t\\t\\tazimuth\\n" +
                "\\t\\t\\t\\t\\t\\t\\tprovider {\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tid\\n" +
                "\\t\\t\\t\\t\\t\\t\\t\\tname\\n" +
                "\\t\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t\\t}\\n" +
                "\\t\\t\\t}\\n" +
                "\\t\\t}\\n" +
                "\\t\\t\"}";

        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post(url, requestHeaders, query, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    String content = object.toString();
                    // updatedTable is the same instance as table, and through the cache it is the
                    // same one a later getTable returns.
                    JieBusTable updatedTable = parseTableStatus(table, content);
                    response.onSuccess(updatedTable);

                } catch (Exception ex) {
                    getTableStatusFailure(ex.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                getTableStatusFailure(errorMessage, response);
            }
        }, 3000);
    }


    /**
     * Each stop scans the whole edges list, so the work grows with stops times estimates. Go stops
     * are matched against goBack 1 and back stops against goBack 2, the raw values, unlike
     * parseTable, which subtracts one. A stop with no matching entry ends as "未發車" with an empty
     * plate.
     */
    private JieBusTable parseTableStatus(JieBusTable table, String content) throws Exception {
        JieJSONObject result = new JieJSONObject(content);
        JieJSONObject data = result.getObject("data");
        JieJSONObject estimateTimeData = data.getObject("route").getObject("estimateTimes");
        ArrayList<JieJSONObject> estimateTimeList = estimateTimeData.getJSONArrayList("edges");

        // goStopList
        for (int i = 0; i < table.goStopList.size(); i ++) {
            JieBusStop stop = table.goStopList.get(i);
            JieBusStop updatedStop = updateTableStopStatus(stop, 1, estimateTimeList);
            table.goStopList.set(i, updatedStop);
        }

        // backStopList
        for (int i = 0; i < table.backStopList.size(); i ++) {
            JieBusStop stop = table.backStopList.get(i);
            JieBusStop updatedStop = updateTableStopStatus(stop, 2, estimateTimeList);
            table.backStopList.set(i, updatedStop);
        }

        // Stamped only after both lists are updated; a parse exception above leaves the previous
        // stamp.
        table.updateTime = JieDateTools.getTodayString();
        return table;
    }


    /**
     * Status and plate are reset first, so values from an earlier refresh of the cached table do
     * not survive when the stop has no entry this time. Only the first entry matching both
     * direction and id is used. Later checks overwrite earlier ones: comeTime, then isSuspended,
     * then a non-operation day. For example, a non-empty comeTime with isSuspended true ends as
     * "末班駛離", and if isOperationDay is also false it ends as "未營運".
     */
    private JieBusStop updateTableStopStatus(JieBusStop stop, int goBack, ArrayList<JieJSONObject> estimateTimeList) {
        stop.status = "未發車";
        stop.plateNumber = "";
        for (JieJSONObject item : estimateTimeList) {
            JieJSONObject node = item.getObject("node");
            if (goBack == node.getInt("goBack") && stop.id.equals(node.getString("id")) ) {
                String comeTime = node.getString("comeTime");
                // An empty comeTime keeps the default "未發車".
                if (!comeTime.equals("")) {
                    stop.status = comeTime;
                }

                boolean isSuspended = node.getBoolean("isSuspended");
                if (isSuspended) {
                    stop.status = "末班駛離";
                }

                boolean isOperationDay = node.getBoolean("isOperationDay");
                if (!isOperationDay) {
                    stop.status = "未營運";
                }

                // Only the first eta entry is read; any later entries are ignored.
                ArrayList<JieJSONObject> etas = node.getJSONArrayList("etas");
                if (etas.size() > 0) {
                    JieJSONObject etasObject = etas.get(0);
                    // etaTime wins over the day and suspension flags when present. The plate is
                    // set only when busId exists, otherwise it stays cleared.
                    if (etasObject.contains("etaTime")) {
                        int estimateTime = etasObject.getInt("etaTime");
                        stop.status = getStatus(estimateTime);
                    }
                    if (etasObject.contains("busId")) {
                        String plateNumber = etasObject.getString("busId");
                        stop.plateNumber = plateNumber;
                    }
                }

                break;
            }
        }

        return stop;
    }


    /**
     * 0 or 1 gives "進站中", 2 or 3 gives "將進站", and 4 or more gives the number followed by "分", so 7
     * gives "7分". −3 gives "末班已過"; any other negative, such as −1, is logged and shown as "未發車".
     */
    public static String getStatus(int estimateTime) {
        String status = "";
        if (estimateTime >= 0) {
            if (estimateTime == 0 || estimateTime == 1) {
                status = "進站中";
            } else
            if (estimateTime == 2 || estimateTime == 3) {
                status = "將進站";
            } else {
                status = estimateTime + "分";
            }
        } else
        if (estimateTime == -3) {
            status = "末班已過";
        } else {
            JiePrint.print("estimateTime = " + estimateTime);
            status = "未發車";
        }
        return status;
    }


    /**
     * The detail goes only to the log. The caller always receives the fixed text "無法取得公車動態", which
     * is the exact text JieBusTaichungTableDAO compares against in its TDX failure branch.
     */
    private static void getTableStatusFailure(String errorMessage, final JieResponse response) {
        JiePrint.print("無法取得公車動態：" + errorMessage);
        response.onFailure("無法取得公車動態");
    }

}
