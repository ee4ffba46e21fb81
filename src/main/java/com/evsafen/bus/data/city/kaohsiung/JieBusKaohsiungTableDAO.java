/*
 * Builds and refreshes a live timetable for one Kaohsiung route through the city's GraphQL
 * service. getTable gets the route's stops, split into go and back lists, from a static per-route
 * cache or by posting a query and parsing the reply. It hands that table to the caller, then calls
 * getTableStatus, which posts a second query and writes arrival status into each stop. On success
 * the caller's onSuccess runs twice: first with the stop layout, then with the same table carrying
 * status and an update time. A failure of the first request switches to
 * JieBusKaohsiungBackupTableDAO, while a status failure reaches the caller's onFailure.
 */
package com.evsafen.bus.data.city.kaohsiung;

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

public class JieBusKaohsiungTableDAO {
    /**
     * Static, so every instance shares it; keyed by route id. Entries are added only after a
     * successful parse and are never removed, and status updates write into the cached tables in
     * place.
     */
    private static final HashMap<String, JieBusTable> tablesMap = new HashMap<>();

    public void getTable(JieBusRoute route, JieResponse response) {
        JieBusTable table = tablesMap.get(route.id);
        if (table != null) {
            response.onSuccess(table);
            // A cache hit still posts the status query, so each call brings fresh arrival data for
            // the cached stops.
            getTableStatus(table, response);
        } else {
            String url = "https://ibus.tbkc.gov.tw/ibus/graphql";
            JiePrint.print(url + " route.id = " + route.id);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("content-type", "application/json");
            // route.id goes in unquoted because the query declares routeId as Int, so the id must
            // be numeric text for the body to be valid JSON.
            String body = "{\"operationName\":\"QUERY_ROUTE_FOR_MAP_CONTENT\",\"variables\":{\"lang\":\"zh\",\"routeId\":"+ route.id + "},\"query\":\"query QUERY_ROUTE_FOR_MAP_CONTENT($routeId: Int!, $lang: String!) {\\n  route(xno: $routeId, lang: $lang) {\\n    id\\n    name\\n    providers {\\n      ...providersFragment\\n      __typename\\n    }\\n    routePoint {\\n      go\\n      back\\n      __typename\\n    }\\n    buses {\\n      ...busesFragment\\n      __typename\\n    }\\n    stations {\\n      ...mapMarkerStationsFragment\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\\nfragment busesFragment on RouteBusConnection {\\n  edges {\\n    goBack\\n    node {\\n      id\\n      type\\n      lat\\n      lon\\n      type\\n      azimuth\\n      status\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment mapMarkerStationsFragment on RouteStationConnection {\\n  edges {\\n    goBack\\n    orderNo\\n    ivrNo\\n    node {\\n      id\\n      name\\n      lat\\n      lon\\n      routes {\\n        edges {\\n          goBack\\n          node {\\n            id\\n            name\\n            departure\\n            destination\\n            __typename\\n          }\\n          __typename\\n        }\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment providersFragment on ProviderConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      url\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";
            JieHttpClientPayload.post(url, headers, body, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    try {
                        String result = data.toString();
                        JieBusTable table = parseTable(route, result);
                        response.onSuccess(table);
                        // Cached after the first callback and only when parsing succeeded, so a
                        // failed or malformed reply is requested again on the next call.
                        tablesMap.put(route.id, table);
                        getTableStatus(table, response);
                    } catch (Exception e) {
                        String message = e.getLocalizedMessage();
                        getTableFailure(message, route, response);
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getTableFailure(message, route, response);
                }
            }, 5000);
        }
    }

    /**
     * Reads data.route.stations.edges. goBack 1 puts a stop in goStopList with direction 0, goBack
     * 2 puts it in backStopList with direction 1, and any other value drops it. Stops keep
     * response order; orderNo is stored as sequence but is not used for sorting.
     */
    private static JieBusTable parseTable(JieBusRoute route, String result) throws Exception {
        JieBusTable table = new JieBusTable();
        // The table points at the caller's route object, so the name changes below and in
        // parseTableStatus also show through that route.
        table.route = route;
        JieJSONObject jsonObject = new JieJSONObject(result);
        JieJSONObject dataJsonObject = jsonObject.getObject("data");
        JieJSONObject routeJsonObject = dataJsonObject.getObject("route");
        JieJSONObject stationsJsonObject = routeJsonObject.getObject("stations");
        ArrayList<JieJSONObject> edgesJsonObjectArr = stationsJsonObject.getJSONArrayList("edges");
        for (JieJSONObject jsonObj : edgesJsonObjectArr) {
            JieJSONObject nodeJsonObject = jsonObj.getObject("node");
            JieBusStop stop = new JieBusStop();
            stop.id = nodeJsonObject.getString("id");
            stop.name = nodeJsonObject.getString("name");
            stop.lat = nodeJsonObject.getDouble("lat");
            stop.lng = nodeJsonObject.getDouble("lon");
            stop.sequence = jsonObj.getInt("orderNo");

            int goBack = jsonObj.getInt("goBack");
            if (goBack == 1) {
                stop.direction = 0;
                table.goStopList.add(stop);
            } else if (goBack == 2) {
                stop.direction = 1;
                table.backStopList.add(stop);
            }
        }
        // Falls back to the first and last go-direction stop names only when both names are empty.
        // For example, go stops X, Y and Z give departure X and destination Z; a single name that
        // is already set is kept.
        if (table.route.departureStopName.equals("") && table.route.destinationStopName.equals("") && table.goStopList.size() > 0) {
            table.route.departureStopName = table.goStopList.get(0).name;
            table.route.destinationStopName = table.goStopList.get(table.goStopList.size() - 1).name;
        }
        return table;
    }

    /**
     * Creates a new backup DAO on each failure and passes the caller's response straight to it.
     */
    public static void getTableFailure(String message, JieBusRoute route, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        JiePrint.print("無法取得公車動態，使用備用站。");
        JieBusKaohsiungBackupTableDAO dao = new JieBusKaohsiungBackupTableDAO();
        dao.getTable(route, response);
    }

    /**
     * Works on whatever table it is given, cached ones included. It is posted without the timeout
     * argument that getTable uses.
     */
    public void getTableStatus(JieBusTable table, JieResponse response) {
        String url = "https://ibus.tbkc.gov.tw/ibus/graphql";
        JiePrint.print(url + " table.route.id = " + table.route.id);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        String body = "{\"operationName\":\"QUERY_ESTIMATE_TIMES\",\"variables\":{\"lang\":\"zh\",\"routeId\":"+ table.route.id + "},\"query\":\"query QUERY_ESTIMATE_TIMES($routeId: Int!, $lang: String!) {\\n  route(xno: $routeId, lang: $lang) {\\n    departure\\n    destination\\n    estimateTimes {\\n      ...estimateTimesFragment\\n      __typename\\n    }\\n    stations {\\n      ...routeStationsFragment\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\\nfragment routeStationsFragment on RouteStationConnection {\\n  edges {\\n    ivrNo\\n    node {\\n      id\\n      name\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment estimateTimesFragment on EstimateTimeConnection {\\n  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n      clogType\\n      isOperationDay\\n      etas {\\n        etaTime\\n        isLast\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";
        JieHttpClientPayload.post(url, headers, body, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                try {
                    String result = data.toString();
                    JieBusTable statusTable = parseTableStatus(table, result);
                    response.onSuccess(statusTable);
                } catch (Exception e) {
                    String message = e.getLocalizedMessage();
                    getTableStatusFailure(message, response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getTableStatusFailure(message, response);
            }
        });
    }

    /**
     * The departure and destination from the service replace the route names only when both keys
     * are present. Go stops are matched against estimates with goBack 1 and back stops against
     * goBack 2, and then updateTime is set.
     */
    private JieBusTable parseTableStatus(JieBusTable table, String result) throws Exception {
        JieJSONObject jsonObject = new JieJSONObject(result);
        JieJSONObject dataJsonObject = jsonObject.getObject("data");
        JieJSONObject routeJsonObject = dataJsonObject.getObject("route");
        if (routeJsonObject.contains("departure") && routeJsonObject.contains("destination")) {
            table.route.departureStopName = routeJsonObject.getString("departure");
            table.route.destinationStopName = routeJsonObject.getString("destination");
        }
        JieJSONObject estimateTimesJsonObject = routeJsonObject.getObject("estimateTimes");
        ArrayList<JieJSONObject> edgesJsonObjectArr = estimateTimesJsonObject.getJSONArrayList("edges");

        for (int i = 0; i < table.goStopList.size(); i++) {
            JieBusStop goStop = table.goStopList.get(i);
            goStop = updateTableStopStatus(goStop, 1, edgesJsonObjectArr);
            table.goStopList.set(i, goStop);
        }

        for (int i = 0; i < table.backStopList.size(); i++) {
            JieBusStop backStop = table.backStopList.get(i);
            backStop = updateTableStopStatus(backStop, 2, edgesJsonObjectArr);
            table.backStopList.set(i, backStop);
        }

        table.updateTime = JieDateTools.getTodayString();
        return table;
    }

    /**
     * Uses the first estimate edge whose goBack and id both match, then stops looking; a stop with
     * no match keeps its earlier status. Each later check overrides the ones before it: the
     * default label, then a non-empty comeTime, then the suspended label, then the
     * non-operating-day label, and last the first eta's minutes. Example: comeTime "14:30" with an
     * eta of 5 gives "5分".
     */
    private JieBusStop updateTableStopStatus(JieBusStop stop, int goBack, ArrayList<JieJSONObject> edgesJsonObjectArr) throws Exception {
        for (JieJSONObject jsonObj : edgesJsonObjectArr) {
            JieJSONObject nodeJsonObject = jsonObj.getObject("node");
            int nodeGoBack = nodeJsonObject.getInt("goBack");
            if (goBack == nodeGoBack && stop.id.equals(nodeJsonObject.getString("id"))) {
                stop.status = "未發車";
                String comeTime = nodeJsonObject.getString("comeTime");
                if (!comeTime.equals("")) {
                    stop.status = comeTime;
                }
                boolean isSuspended = nodeJsonObject.getBoolean("isSuspended");
                if (isSuspended) {
                    stop.status = "末班已過";
                }
                boolean isOperationDay = nodeJsonObject.getBoolean("isOperationDay");
                if (!isOperationDay) {
                    stop.status = "未營運";
                }
                ArrayList<JieJSONObject> etasJsonObjectArr = nodeJsonObject.getJSONArrayList("etas");
                if (etasJsonObjectArr.size() > 0) {
                    JieJSONObject etaJsonObject = etasJsonObjectArr.get(0);
                    if (etaJsonObject.contains("etaTime")) {
                        int minutes = etaJsonObject.getInt("etaTime");
                        stop.status = getStatus(minutes);
                    }
                    // The plate number is set only when the first eta has busId; otherwise any
                    // earlier value stays.
                    if (etaJsonObject.contains("busId")) {
                        stop.plateNumber = etaJsonObject.getString("busId");
                    }
                }
                break;
            }
        }
        return stop;
    }

    /**
     * Turns minutes into a display label. 0 gives the arriving label; 1, 2 and any negative value
     * give the approaching label; 3 or more give the count followed by 分, so 7 gives "7分".
     */
    public static String getStatus(int minutes) {
        String title;
        if (minutes == 0) {
            title = "進站中";
        } else if (minutes < 3) {
            title = "將進站";
        } else {
            title = minutes +"分";
        }
        return title;
    }

    /**
     * Logs the underlying message but gives the caller only a fixed text. Unlike getTableFailure,
     * there is no backup source for status.
     */
    public static void getTableStatusFailure(String message, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
