/*
 * Builds the list of routes that pass one stop, each with its next arrival status, from the
 * Taichung city bus GraphQL endpoint. getPassList posts a station query for the stop.
 * parsePassList turns the reply into JieBusPass entries for routes that JieBusRouteDAO already
 * knows, and JieBusPassDAO then filters the result by pass category and orders it before it
 * reaches the caller. Any network error or parse exception ends in getPassListFailure, which logs
 * the detail and reports a fixed message.
 */
package com.evsafen.bus.data.city.taichung;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公車經過台中GraphQL
 */
public class JieBusTaichungBackupPassDAO {

    /**
     * Each reply leads to a single callback: onSuccess with the filtered, ordered list, or
     * onFailure with a fixed message.
     */
    public static void getPassList(JieBusStop stop, final String passCategory, final JieResponse response) {
        String url = "https://citybus.taichung.gov.tw/ebus/graphql";
        JiePrint.print(url + " (getPassList)");

        HashMap<String, String> header = new HashMap<>();
        header.put("content-type", "application/json");
        // stop.id is placed unquoted into the station id argument. The doubled backslashes leave
        // \n, \t and \" escapes in the JSON text, so the query field decodes to a multi-line
        // GraphQL query.
        String body = "{\"query\":\"\\n\\t\\t" +
            "{\\n" +
            "\\t\\t\\tstation(id: " + stop.id + ", lang: \\\"zh\\\") {\\n" +
            "\\t\\t\\t\\tid\\n" +
            "\\t\\t\\t\\tlat\\n" +
            "\\t\\t\\t\\tlon\\n" +
            "\\t\\t\\t\\tname\\n" +
            "\\t\\t\\t\\troutes {\\n" +
            "\\t\\t\\t\\t\\tedges {\\n" +
            "\\t\\t\\t\\t\\t\\tnode {\\n" +
            "\\t\\t\\t\\t\\t\\t\\tid\\n" +
            "\\t\\t\\t\\t\\t\\t\\tname\\n" +
            "\\t\\t\\t\\t\\t\\t\\tdescription\\n" +
            "\\t\\t\\t\\t\\t\\t\\tdeparture\\n" +
            "\\t\\t\\t\\t\\t\\t\\tdestination\\n" +
            "\\t\\t\\t\\t\\t\\t\\testimateTimes {\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\tedges {\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\tnode {\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tid\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tgoBack\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\torderNo\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\txno\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tcomeTime\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tcomeBusId\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tisSuspended\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tisOperationDay\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tclogType\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tetas {\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tetaTime\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tbusId\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tcountdownTime\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t\\tisLast\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t\\t\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t\\t}\\n" +
            "\\t\\t\\t}\\n" +
            "\\t\\t}\\n\\n" +
            "\\t\\t\"}";
        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post(url, header, body, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    ArrayList<JieBusPass> passList = JieBusTaichungBackupPassDAO.parsePassList(object.toString());

                    // Category filtering comes after parsing, so routes excluded here were still
                    // parsed; ordering comes last and works on the filtered list.
                    passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);
                    passList = JieBusPassDAO.orderPassList(passList);

                    response.onSuccess(passList);
                } catch (Exception e) {
                    JieBusTaichungBackupPassDAO.getPassListFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JieBusTaichungBackupPassDAO.getPassListFailure(message, response);
            }
        }, 3000);
    }

    /**
     * Throws if data.station.routes.edges is missing, and returns an empty list when the station
     * has no route edges.
     */
    private static ArrayList<JieBusPass> parsePassList(String jsonText) throws Exception {
        ArrayList<JieBusPass> passList = new ArrayList<>();

        JieJSONObject responseObject = new JieJSONObject(jsonText);
        JieJSONObject stationObject = responseObject.getObject("data").getObject("station");
        JieJSONObject routesObject = stationObject.getObject("routes");
        ArrayList<JieJSONObject> routeEdgeObjectList = routesObject.getJSONArrayList("edges");
        for (JieJSONObject routeEdgeObject : routeEdgeObjectList) {
            JieJSONObject routeObject = routeEdgeObject.getObject("node");

            JieBusPass pass = new JieBusPass();
            pass.route = JieBusRouteDAO.getRouteById(routeObject.getString("id"));

            // Routes unknown to the local route list are skipped
            if (pass.route != null) {
                // Only the first estimate edge of each route is read, and a route whose
                // estimateTimes has no edges is left out of the result.
                JieJSONObject estimateObject = routeObject.getObject("estimateTimes");
                ArrayList<JieJSONObject> estimateEdgeObjectList = estimateObject.getJSONArrayList("edges");
                if (estimateEdgeObjectList.size() > 0) {
                    JieJSONObject estimateEdgeObject = estimateEdgeObjectList.get(0);
                    JieJSONObject estimateNodeObject = estimateEdgeObject.getObject("node");

                    // goBack is shifted down by one: goBack 1 gives stopDirection 0, and goBack 2
                    // gives 1.
                    pass.stopDirection = estimateNodeObject.getInt("goBack") - 1;

                    // Each later check overwrites the one before it: first the default, then a
                    // non-empty comeTime, then the suspended text, then the not-operating text,
                    // and last the label from the first eta's etaTime. A route with isOperationDay
                    // false and no etas ends as 未營運, while one whose first eta carries etaTime
                    // shows that label even when isSuspended is true.
                    pass.stopStatus = "未發車";
                    String crossTime = estimateNodeObject.getString("comeTime");
                    if (!crossTime.equals("")) {
                        pass.stopStatus = crossTime;
                    }

                    if (estimateNodeObject.getBoolean("isSuspended")) {
                        pass.stopStatus = "末班駛離";
                    }

                    if (!estimateNodeObject.getBoolean("isOperationDay")) {
                        pass.stopStatus = "未營運";
                    }

                    ArrayList<JieJSONObject> etaObjectList = estimateNodeObject.getJSONArrayList("etas");
                    if (etaObjectList.size() > 0) {
                        JieJSONObject etaObject = etaObjectList.get(0);
                        if (etaObject.contains("etaTime")) {
                            pass.stopStatus = JieBusTaichungBackupTableDAO.getStatus(etaObject.getInt("etaTime"));
                        }
                    }

                    passList.add(pass);
                }
            }

            // The list is reordered after every route edge rather than once at the end, and
            // getPassList orders it again after filtering.
            passList = JieBusPassDAO.orderPassList(passList);
        }

        return passList;
    }

    /**
     * Only the log keeps the underlying message; the caller gets the same fixed text for network
     * and parse failures alike.
     */
    private static void getPassListFailure(String message, final JieResponse response) {
        JiePrint.print("無法取得路線資料：" + message);
        response.onFailure("無法取得路線資料");
    }
}
