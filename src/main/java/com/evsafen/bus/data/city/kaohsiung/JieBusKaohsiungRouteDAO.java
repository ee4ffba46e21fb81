/*
 * Loads the Kaohsiung bus route list from the city's GraphQL service, keeps it in a static cache
 * and answers route queries from that cache. getRouteList(response) posts one query, turns each
 * route node into a JieBusRoute, and derives departure and destination names from the description
 * text. It then posts a second query that adds timetable links to the same route objects. If the
 * first request or its parsing fails, the list comes from JieBusKaohsiungBackupRouteDAO instead.
 * On the main path the caller's onSuccess runs twice: first with the parsed routes, then with the
 * same list after its info has been extended.
 */
package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusKaohsiungRouteDAO {
    /**
     * Cache shared by all callers. It stays null until the main or backup load succeeds; once set,
     * every later getRouteList(response) call answers from it without a request.
     */
    private static ArrayList<JieBusRoute> routeList = null;

    /**
     * Synchronous accessor for code that runs after loading. Before any load has finished it only
     * logs a message and still returns null.
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        if (routeList == null) {
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }

    public static void getRouteList(JieResponse response) {
        if (routeList != null) {
            response.onSuccess(routeList);
        } else {
            String url = "https://ibus.tbkc.gov.tw/ibus/graphql";
            JiePrint.print(url);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("content-type", "application/json");
            String body = "{\"operationName\":\"QUERY_SIDE_ROUTES\",\"variables\":{\"lang\":\"zh\"},\"query\":\"query QUERY_SIDE_ROUTES($lang: String!) {\\n  routeBranchs(lang: $lang) {\\n    edges {\\n      node {\\n        id\\n        name\\n        master\\n        branchs\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  routes(lang: $lang) {\\n    edges {\\n      node {\\n        id\\n        gxCode\\n        seq\\n        name\\n        description\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\"}";
            JieHttpClientPayload.post(url, headers, body, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    try {
                        String result = data.toString();
                        // The cache is set before the callback, so a getRouteList call made inside
                        // that onSuccess already hits the cached list.
                        routeList = parseRouteList(result);
                        response.onSuccess(routeList);
                        // Runs after the first callback and edits info on these same route
                        // objects. The cached list therefore gains timetable links even though the
                        // caller already holds it.
                        getRouteListTimeTableUrl(routeList, response);
                    } catch (Exception e) {
                        String message = e.getLocalizedMessage();
                        getRouteListFailure(message, response);
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getRouteListFailure(message, response);
                }
            }, 5000);
        }
    }

    /**
     * Walks data.routes.edges[].node and ignores the routeBranchs part of the response. Each route
     * gets a road-map link built from its id, stored in info as one-entry JSON-style text.
     */
    private static ArrayList<JieBusRoute> parseRouteList(String result) throws Exception {
        ArrayList<JieBusRoute> routeList = new ArrayList<>();
        JieJSONObject jsonObject = new JieJSONObject(result);
        JieJSONObject dataJsonObject = jsonObject.getObject("data");
        JieJSONObject routesJsonObject = dataJsonObject.getObject("routes");
        ArrayList<JieJSONObject> routesJsonObjectArr = routesJsonObject.getJSONArrayList("edges");
        for (JieJSONObject jsonObj : routesJsonObjectArr) {
            JieJSONObject nodeJsonObject = jsonObj.getObject("node");
            JieBusRoute route = new JieBusRoute();
            route.city = "Kaohsiung";
            route.id = nodeJsonObject.getString("id");
            route.name = nodeJsonObject.getString("name");
            route.desc = nodeJsonObject.getString("description");
            String timeTableUrl = "https://ibus.tbkc.gov.tw/ibus/road-map/" + route.id;
            route.info = "{\"路線簡圖/時刻表\":\"" + timeTableUrl + "\"}";
            route = getRouteDepartureAndDestinationStopName(route);
            routeList.add(route);
        }
        return routeList;
    }

    /**
     * Turns several dash and arrow characters into '-' and removes all spaces, then takes the
     * first and last '-'-separated parts. Example: "A → B → C" becomes "A-B-C", giving departure
     * "A" and destination "C"; middle parts are dropped. A description with none of these
     * separators leaves both names as they were.
     */
    private static JieBusRoute getRouteDepartureAndDestinationStopName(JieBusRoute route) {
        route.desc = route.desc.replace(" ", "");
        route.desc = route.desc.replace("－", "-");
        route.desc = route.desc.replace("—", "-");
        route.desc = route.desc.replace("─", "-");
        route.desc = route.desc.replace("–", "-");
        route.desc = route.desc.replace("→", "-");
        if (route.desc.contains("-")) {
            String[] stopNameArr = route.desc.split("-");
            route.destinationStopName = removeRouteDescTags(stopNameArr[stopNameArr.length - 1]);
            route.departureStopName = removeRouteDescTags(stopNameArr[0]);
        }
        return route;
    }

    /**
     * For each of the four opening-bracket kinds checked in turn, cuts the name with
     * JieStringTools.substringTo. It then removes any remaining ')' and ']' characters.
     */
    private static String removeRouteDescTags(String name) {
        if (name.contains("(")) {
            name = JieStringTools.substringTo(name, "(");
        }
        if (name.contains("（")) {
            name = JieStringTools.substringTo(name, "（");
        }
        if (name.contains("[")) {
            name = JieStringTools.substringTo(name, "[");
        }
        if (name.contains("［")) {
            name = JieStringTools.substringTo(name, "［");
        }
        name = name.replace(")", "");
        name = name.replace("]", "");
        return name;
    }

    /**
     * Logs the cause, then replaces the cache with whatever the backup DAO returns. Only a backup
     * failure reaches the caller's onFailure.
     */
    public static void getRouteListFailure(String message, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + message);
        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusKaohsiungBackupRouteDAO.getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                routeList = (ArrayList<JieBusRoute>) data;
                response.onSuccess(routeList);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }

    /**
     * Filters every route list delivered through JieBusRouteDAO.queryRouteList. On the main path
     * the caller's onSuccess therefore fires twice, once for each delivery.
     */
    public static void queryRouteList(final String query, final JieResponse response) {
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) data;
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }

    /**
     * Second request, posted without the timeout argument given to the first. A failure here is
     * only logged; the caller already has the route list and gets no further callback.
     */
    private static void getRouteListTimeTableUrl(ArrayList<JieBusRoute> routeList, JieResponse response) {
        String url = "https://ibus.tbkc.gov.tw/ibus/strapi/graphql";
        JiePrint.print(url);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        String body = "{\"operationName\":\"QUERY_STOP_TIME_TABLE\",\"variables\":{},\"query\":\"query QUERY_STOP_TIME_TABLE {\\n  stopTimeTables {\\n    routeId\\n    url\\n    __typename\\n  }\\n}\\n\"}";
        JieHttpClientPayload.post(url, headers, body, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                try {
                    String result = data.toString();
                    ArrayList<JieBusRoute> timeTableRouteList = parseRouteListTimeTableUrl(result, routeList);
                    response.onSuccess(timeTableRouteList);
                } catch (Exception e) {
                    String message = e.getLocalizedMessage();
                    getRouteListTimeTableUrlFailure(message);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getRouteListTimeTableUrlFailure(message);
            }
        });
    }

    /**
     * Returns the list it was given, changed in place. For each route, the first stopTimeTables
     * entry whose routeId equals the route id is used. The info key is renamed to a shorter label,
     * and a timetable pair is added by replacing the closing brace, e.g. {"K":"…/road-map/12"}
     * becomes {"K2":"…/road-map/12", "T":"url"}. This depends on info holding only the one closing
     * brace written by parseRouteList.
     */
    private static ArrayList<JieBusRoute> parseRouteListTimeTableUrl(String result, ArrayList<JieBusRoute> routeList) throws Exception {
        JieJSONObject jsonObject = new JieJSONObject(result);
        JieJSONObject dataJsonObject = jsonObject.getObject("data");
        ArrayList<JieJSONObject> stopTimeTablesJsonObjectArr = dataJsonObject.getJSONArrayList("stopTimeTables");
        for (JieBusRoute route : routeList) {
            for (JieJSONObject stopTimeTablesJsonObject : stopTimeTablesJsonObjectArr) {
                String routeId = stopTimeTablesJsonObject.getString("routeId");
                if (route.id.equals(routeId)) {
                    String url = stopTimeTablesJsonObject.getString("url");
                    route.info = route.info.replace("路線簡圖/時刻表", "路線簡圖");
                    route.info = route.info.replace("}", ", \"時刻表\":\"" + url + "\"}");
                    break;
                }
            }
        }
        return routeList;
    }

    private static void getRouteListTimeTableUrlFailure(String message) {
        JiePrint.print("無法取得路線時刻表：" + message);
    }
}
