/*
 * Loads and caches the Taoyuan bus route list, taken from the city's GraphQL service or, if that
 * fails, from the backup route DAO. The static routeList is shared by every caller: it stays null
 * until a load or the backup succeeds, and once set it is returned without any further request.
 * Each parsed route gets its city, name, description, a JSON string of map, timetable and fare
 * links, and departure and destination stop names taken from the description. queryRouteList makes
 * sure the list is loaded before filtering it through the shared route DAO.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaoyuanRouteDAO {
    /**
     * Null means not loaded yet; written only by a successful parse or by the backup result in
     * getRouteListFailure.
     */
    private static ArrayList<JieBusRoute> routeList = null;

    /**
     * Synchronous accessor that can return null if neither asynchronous loader has finished yet;
     * it only logs a notice in that case.
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        if(routeList == null) {
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }

    public static void getRouteList(JieResponse response) {
        // A cached list is returned at once; calls made before the first reply each send their own
        // request, because nothing is cached until a reply arrives.
        if(routeList != null) {
            response.onSuccess(routeList);
            return;
        }

        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        String postContent = "{"
                + "\"operationName\":\"QUERY_ROUTES\","
                + "\"variables\":{\"lang\":\"zh\"},"
                + "\"query\":\"query QUERY_ROUTES($lang: String!) {\\n  routes(lang: $lang) {\\n    edges {\\n      node {\\n        id\\n        seq\\n        name\\n        opType\\n        description\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\""
                + "}";

        // https://ebus.tycg.gov.tw/ebus/graphql
        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postContent, new JieResponse() {
            @Override
            public void onSuccess(Object resultObj, JiePassObject passValues) {
                String result = resultObj.toString();

                try {
                    // The cache is set only after a full parse succeeds, so a partly parsed reply
                    // never becomes the cached list.
                    routeList = parseRouteList(result);
                    response.onSuccess(routeList);
                } catch (Exception e) {
                    getRouteListFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String errorMsg, JiePassObject passValues) {
                getRouteListFailure(errorMsg, response);
            }
        }, 3000);
    }

    private static ArrayList<JieBusRoute> parseRouteList(String result) throws Exception {
        ArrayList<JieBusRoute> newRouteList = new ArrayList<>();

        JieJSONObject document = new JieJSONObject(result);
        JieJSONObject data = document.getObject("data");
        JieJSONObject routes = data.getObject("routes");
        ArrayList<JieJSONObject> edges = routes.getJSONArrayList("edges");

        for(JieJSONObject edge: edges) {
            JieJSONObject node = edge.getObject("node");
            JieBusRoute route = new JieBusRoute();

            route.city = "Taoyuan";
            route.id = node.getString("id");
            route.name = node.getString("name");
            route.desc = node.getString("description");
            // An opType of 1 marks a route run by the intercity operator, whose links are built
            // from the route name; all other routes get city links built from route.id.
            if(node.getInt("opType") == 1) {
                // Taiwan Bus
                String routeId = route.name;
                // For names longer than four characters the last character is dropped for the
                // route id and "1" is added for the fare key; otherwise "01" is added. For example
                // "52100" gives id "5210" and key "521001", and "5210" gives id "5210" and the
                // same key "521001".
                if(route.name.length() > 4) {
                    routeId = route.name.substring(0, route.name.length() - 1);
                }

                String routedata = route.name + "01";
                if(route.name.length() > 4) {
                    routedata = route.name + "1";
                }

                // The timetable link carries today's date, so the stored link points to the day
                // the list was parsed, and the cache keeps that date.
                String timeTableLink = "https://web.taiwanbus.tw/eBUS/subsystem/TimeTable/TimeTableAPIByWeek.aspx?RouteId=" + routeId + "&SearchDate=" + JieDateTools.getTodayString("yyyy/MM/dd");
                String ticketTableLink = "https://web.taiwanbus.tw/eBUS/subsystem/ticket/TMSQuery.aspx?routedata=" + routedata + "&app=true";
                String jpgLink = "https://web.taiwanbus.tw/MISUploadData/Schematic/file/" + routeId + ".jpg";
                // info is a JSON object string keyed by labels for the map, timetable and fare
                // table, built by concatenation.
                route.info = "{\"路線簡圖\":\"" + jpgLink + "\",\"時刻表\":\"" + timeTableLink + "\",\"票價表\":\"" + ticketTableLink + "\"}";
            } else {
                // Taoyuan Bus
                String timeTableLink = "https://ebus.tycg.gov.tw/ebus/time-table/" + route.id;
                String jpgLink = "http://ebus.tycg.gov.tw/cms/api/route/" + route.id + "/map/latest";
                String ticketTableLink = "https://ebus.tycg.gov.tw/ebus/fare/" + route.id;
                route.info = "{\"路線簡圖\":\"" + jpgLink + "\",\"時刻表\":\"" + timeTableLink + "\",\"票價表\":\"" + ticketTableLink + "\"}";
            }

            route = getRouteDepartureAndDestinationStopName(route);
            newRouteList.add(route);
        }

        return newRouteList;
    }

    /**
     * Normalises the description so several dash and arrow characters all become "-", then takes
     * the first segment as departure and the last as destination; for example "A - B → C" becomes
     * "A-B-C", giving departure A and destination C.
     */
    private static JieBusRoute getRouteDepartureAndDestinationStopName(JieBusRoute route) {
        // Cleaning path desc
        route.desc = route.desc.replace(" ", "");
        route.desc = route.desc.replace("－", "-");
        route.desc = route.desc.replace("—", "-");
        route.desc = route.desc.replace("─", "-");
        route.desc = route.desc.replace("–", "-");
        route.desc = route.desc.replace("→", "-");

        // Set destinationStopName and departureStopName
        if(route.desc.contains("-")) {
            String[] stops = route.desc.split("-");

            route.destinationStopName = removeRouteDescTags(stops[stops.length - 1]);
            route.departureStopName = removeRouteDescTags(stops[0]);
        }

        return route;
    }

    /**
     * Trims the stop name at each kind of opening bracket, ASCII or full-width, round or square,
     * through JieStringTools.substringTo, then removes any ASCII closing bracket that is left.
     */
    private static String removeRouteDescTags(String stop) {
        if(stop.contains("(")) {
            stop = JieStringTools.substringTo(stop, "(");
        }
        if(stop.contains("（")) {
            stop = JieStringTools.substringTo(stop, "（");
        }
        if(stop.contains("[")) {
            stop = JieStringTools.substringTo(stop, "[");
        }
        if(stop.contains("［")) {
            stop = JieStringTools.substringTo(stop, "［");
        }

        stop = stop.replace(")", "");
        stop = stop.replace("]", "");

        return stop;
    }

    /**
     * Public so other code can force the backup route list; the backup result also replaces the
     * cache, so later calls reuse it without a new request.
     */
    public static void getRouteListFailure(String errorMsg, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + errorMsg);
        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusTaoyuanBackupRouteDAO.getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object resultObj, JiePassObject passValues) {
                routeList = (ArrayList<JieBusRoute>) resultObj;
                response.onSuccess(routeList);
            }

            @Override
            public void onFailure(String errorMsg, JiePassObject passValues) {
                response.onFailure(errorMsg);
            }
        });
    }

    /**
     * Works whether or not the cache is loaded, since it goes through the asynchronous
     * getRouteList, and filtering is delegated to JieBusRouteDAO.queryRouteList.
     */
    public static void queryRouteList(String query, JieResponse response) {
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object resultObj, JiePassObject passValues) {
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>)resultObj;
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            }

            @Override
            public void onFailure(String errorMsg, JiePassObject passValues) {
                response.onFailure(errorMsg);
            }
        });
    }
}
