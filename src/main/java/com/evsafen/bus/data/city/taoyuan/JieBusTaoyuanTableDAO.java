/*
 * Loads one route's stop table and its live arrival status from the GraphQL endpoint in two
 * chained requests. getTable fetches the stations, splits them into go and back lists and caches
 * the table by route id. It reports the table, then calls getTableStatus, which fetches estimate
 * times, rewrites each stop's status and plate number on the same table object, and reports it
 * again. When both requests succeed, the caller's onSuccess therefore fires twice per call. A
 * failed table load falls back to JieBusTaoyuanBackupTableDAO, while a failed status load ends in
 * response.onFailure.
 */
package com.evsafen.bus.data.city.taoyuan;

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

public class JieBusTaoyuanTableDAO {

    /**
     * The map is static, so it is shared by every instance and has no eviction. The cached tables
     * are the same objects that later status refreshes mutate in place.
     */
    private static final HashMap<String, JieBusTable> tablesMap = new HashMap<>();

    public void getTable(final JieBusRoute route, final JieResponse response) {
        // Only the station layout is reused. On a hit, the cached table is reported at once with
        // whatever statuses the last refresh left, and then a fresh status request runs.
        JieBusTable cachedTable = tablesMap.get(route.id);
        if (cachedTable != null) {
            response.onSuccess(cachedTable);
            getTableStatus(cachedTable, response);
            return;
        }

        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql route.id = " + route.id);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");

        // route.id is inserted unquoted as the Int routeId variable, so it must be numeric text
        // for the body to be valid.
        String postData = "{\"operationName\":\"QUERY_ROUTE_FOR_MAP_CONTENT\",\"variables\":{\"lang\":\"zh\",\"routeId\":" + route.id + "},\"query\":\"query QUERY_ROUTE_FOR_MAP_CONTENT($routeId: Int!, $lang: String!) {\\n  route(xno: $routeId, lang: $lang) {\\n    id\\n    name\\n    opType\\n    description\\n    providers {\\n      ...providersFragment\\n      __typename\\n    }\\n    routePoint {\\n      go\\n      back\\n      __typename\\n    }\\n    buses {\\n      ...busesFragment\\n      __typename\\n    }\\n    stations {\\n      ...mapMarkerStationsFragment\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\\nfragment busesFragment on RouteBusConnection {\\n  edges {\\n    goBack\\n    node {\\n      id\\n      type\\n      lat\\n      lon\\n      azimuth\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment mapMarkerStationsFragment on RouteStationConnection {\\n  edges {\\n    goBack\\n    orderNo\\n    node {\\n      id\\n      name\\n      lat\\n      lon\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment providersFragment on ProviderConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      url\\n      telephone\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";

        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postData, new JieResponse() {

            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    JieBusTable table = parseTable(route, object.toString());
                    response.onSuccess(table);
                    // The table is cached only after parsing succeeds and the first callback has
                    // returned, so failed loads never enter the cache.
                    tablesMap.put(route.id, table);
                    getTableStatus(table, response);
                } catch (Exception e) {
                    // Besides parse errors, an exception from the caller's onSuccess or from
                    // getTableStatus also lands here and triggers the backup DAO.
                    getTableFailure(e.getLocalizedMessage(), route, response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getTableFailure(message, route, response);
            }

        }, 3000);
    }

    /**
     * Stops keep the server's edge order; orderNo is stored in sequence but the lists are not
     * sorted by it.
     */
    private static JieBusTable parseTable(JieBusRoute route, String tableContent) throws Exception {
        JieBusTable busTable = new JieBusTable();
        busTable.route = route;

        JieJSONObject json = new JieJSONObject(tableContent);
        JieJSONObject data = json.getObject("data");
        JieJSONObject jsonRoute = data.getObject("route");
        JieJSONObject jsonStations = jsonRoute.getObject("stations");
        ArrayList<JieJSONObject> edgesArray = jsonStations.getJSONArrayList("edges");
        for (JieJSONObject object : edgesArray) {
            JieJSONObject node = object.getObject("node");
            String stopId = node.getString("id");
            String name = node.getString("name");
            double lat = node.getDouble("lat");
            double lng = node.getDouble("lon");
            int orderNo = object.getInt("orderNo");
            int goBack = object.getInt("goBack");

            JieBusStop stop = new JieBusStop();
            stop.id = stopId;
            stop.name = name;
            stop.lat = lat;
            stop.lng = lng;
            stop.sequence = orderNo;

            // A goBack of 1 maps to direction 0 and the go list, and 2 maps to direction 1 and the
            // back list. Edges with any other goBack value are dropped.
            if (goBack == 1) {
                stop.direction = 0;
                busTable.goStopList.add(stop);
            } else if (goBack == 2) {
                stop.direction = 1;
                busTable.backStopList.add(stop);
            }
        }

        // End names are filled in only when both are empty and the go list has stops. For example,
        // a go list of A, B, C gives departure A and destination C. This writes into the caller's
        // route object, and a null name would throw here.
        if (busTable.route.departureStopName.equals("") && busTable.route.destinationStopName.equals("") && busTable.goStopList.size() > 0) {
            busTable.route.departureStopName = busTable.goStopList.get(0).name;
            busTable.route.destinationStopName = busTable.goStopList.get(busTable.goStopList.size() - 1).name;
        }

        return busTable;
    }

    public static void getTableFailure(String message, JieBusRoute route, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        JiePrint.print("無法取得公車動態，使用備用站。");
        new JieBusTaoyuanBackupTableDAO().getTable(route, response);
    }

    /**
     * The passed table is updated in place. It may be the instance held in tablesMap, so the cache
     * also carries the latest statuses.
     */
    public void getTableStatus(final JieBusTable table, final JieResponse response) {
        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql table.route.id = " + table.route.id);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");

        String postData = "{\"operationName\":\"QUERY_ESTIMATE_TIMES\",\"variables\":{\"lang\":\"zh\",\"routeId\":" + table.route.id + "},\"query\":\"query QUERY_ESTIMATE_TIMES($routeId: Int!, $lang: String!) {\\n  route(xno: $routeId, lang: $lang) {\\n    id\\n    departure\\n    destination\\n    buses {\\n      ...busesInEstimateTimeFragment\\n      __typename\\n    }\\n    estimateTimes {\\n      ...estimateTimesFragment\\n      __typename\\n    }\\n    stations {\\n      ...routeStationsFragment\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\\nfragment busesInEstimateTimeFragment on RouteBusConnection {\\n  edges {\\n    node {\\n      id\\n      type\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment routeStationsFragment on RouteStationConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment estimateTimesFragment on EstimateTimeConnection {\\n  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n      isConstruction\\n      isEvent\\n      isOperationDay\\n      etas {\\n        busId\\n        etaTime\\n        isLast\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";

        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postData, new JieResponse() {

            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    JieBusTable busTable = parseTableStatus(table, object.toString());
                    response.onSuccess(busTable);
                } catch (Exception e) {
                    // Unlike a table failure, a status failure has no backup source. The caller
                    // has already received the table without fresh statuses.
                    getTableStatusFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getTableStatusFailure(message, response);
            }

        }, 3000);
    }

    private JieBusTable parseTableStatus(JieBusTable table, String statusContent) throws Exception {
        JieJSONObject json = new JieJSONObject(statusContent);
        JieJSONObject data = json.getObject("data");
        JieJSONObject route = data.getObject("route");

        // When the server supplies both names, they override any names derived in parseTable.
        if (route.contains("departure") && route.contains("destination")) {
            table.route.departureStopName = route.getString("departure");
            table.route.destinationStopName = route.getString("destination");
        }

        JieJSONObject estimateTimesObject = route.getObject("estimateTimes");
        ArrayList<JieJSONObject> edgesArray = estimateTimesObject.getJSONArrayList("edges");

        // checking go stop list
        for (int goIndex = 0; goIndex < table.goStopList.size(); ++goIndex) {
            JieBusStop stop = table.goStopList.get(goIndex);
            stop = updateTableStopStatus(stop, 1, edgesArray);
            table.goStopList.set(goIndex, stop);
        }

        // checking back stop list
        for (int backIndex = 0; backIndex < table.backStopList.size(); ++backIndex) {
            JieBusStop stop = table.backStopList.get(backIndex);
            stop = updateTableStopStatus(stop, 2, edgesArray);
            table.backStopList.set(backIndex, stop);
        }

        // The update time is stamped once, after both lists are processed.
        table.updateTime = JieDateTools.getTodayString();
        return table;
    }

    /**
     * Each stop scans the whole estimate array, and the first edge matching both direction and
     * stop id wins; break skips later duplicates. A stop with no matching edge keeps its previous
     * status and plate. Within a match, later checks override earlier ones: the default text, then
     * a non-empty comeTime, then the suspended text, then the non-operating-day text, and finally
     * an etaTime. For example, isOperationDay false with a first eta of 5 ends as "5分".
     */
    private JieBusStop updateTableStopStatus(JieBusStop stop, int goBack, ArrayList<JieJSONObject> estimateTimesArray) throws Exception {
        for (JieJSONObject object : estimateTimesArray) {
            JieJSONObject node = object.getObject("node");
            int nodeGoBack = node.getInt("goBack");
            if (goBack == nodeGoBack && stop.id.equals(node.getString("id"))) {
                // matched by direction and stopId
                stop.status = "未發車";
                // checking comeTime
                String comeTime = node.getString("comeTime");
                if (!comeTime.equals(""))
                    stop.status = comeTime;
                // checking isSuspended
                boolean isSuspended = node.getBoolean("isSuspended");
                if (isSuspended)
                    stop.status = "末班已過";
                // checking isOperationDay
                boolean isOperationDay = node.getBoolean("isOperationDay");
                if (!isOperationDay)
                    stop.status = "未營運";
                // checking etas
                ArrayList<JieJSONObject> etasArray = node.getJSONArrayList("etas");
                // Only the first eta entry is consulted, and its busId becomes the plate number.
                if (etasArray.size() > 0) {
                    JieJSONObject eta = etasArray.get(0);
                    // checking etaTime
                    if (eta.contains("etaTime"))
                        stop.status = getStatus(eta.getInt("etaTime"));
                    // checking busId
                    if (eta.contains("busId"))
                        stop.plateNumber = eta.getString("busId");
                }
                break;
            }
        }
        return stop;
    }

    /**
     * Zero gets one fixed text, and values below 3 get another; negative values also fall in that
     * branch. Anything from 3 up becomes the number with a minute suffix, so 7 gives "7分".
     */
    public static String getStatus(int eta) {
        String status;
        if (eta == 0) {
            status = "進站中";
        } else if (eta < 3) {
            status = "將進站";
        } else {
            status = eta + "分";
        }
        return status;
    }

    /**
     * The detailed message is only logged. The caller receives a fixed text.
     */
    public static void getTableStatusFailure(String message, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }

}
