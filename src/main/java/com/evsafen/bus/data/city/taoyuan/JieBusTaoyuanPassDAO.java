/*
 * Loads the bus routes that pass a given stop from the Taoyuan GraphQL bus service and,
 * optionally, their live arrival status at that stop. getPassList fetches the station's routes,
 * keeps only those known to JieBusRouteDAO, filters them by category and reports them at once. If
 * status is wanted it then calls getPassStatus, which sends one batch query for every route at
 * this stop and fills in stopStatus by position before reporting the ordered list a second time.
 * Failures in the first step fall back to the backup pass DAO, while failures in the status step
 * are reported straight to the caller.
 */
package com.evsafen.bus.data.city.taoyuan;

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

public class JieBusTaoyuanPassDAO {

    /**
     * With isGetRouteStatus true, the caller's response is called twice on success: first with the
     * filtered list before statuses are set, then with the ordered list that has statuses filled
     * in.
     */
    public static void getPassList(JieBusStop stop, String passCategory, boolean isGetRouteStatus, JieResponse response) {
        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql stop.id = " + stop.id);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        String postContent = "{"
                + "\"operationName\":\"QUERY_STATION\","
                + "\"variables\":{\"lang\":\"zh\",\"stationId\":" + stop.id + "},"
                + "\"query\":\"query QUERY_STATION($lang: String!, $stationId: Int!) {\\n  station(lang: $lang, id: $stationId) {\\n    id\\n    name\\n    lat\\n    lon\\n    routes {\\n      edges {\\n        goBack\\n        node {\\n          id\\n          name\\n          departure\\n          destination\\n          __typename\\n        }\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\""
                + "}";

        // https://ebus.tycg.gov.tw/ebus/graphql
        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postContent, new JieResponse() {
            @Override
            public void onSuccess(Object resultObj, JiePassObject passValues) {
                String result = resultObj.toString();

                try {
                    ArrayList<JieBusPass> passList = parsePassList(result);
                    // The category filter runs before the status query, so statuses are requested
                    // only for the routes the caller will show.
                    passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);

                    response.onSuccess(passList);

                    if(isGetRouteStatus) {
                        // The status request reuses the same list objects, so entries already sent
                        // in the first callback are changed in place when statuses arrive.
                        getPassStatus(stop, passList, response); // Fetch status
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filtering sends the request to the backup
                    // source, the same as a network failure.
                    getPassListFailure(e.getLocalizedMessage(), stop, passCategory, response);
                }
            }

            @Override
            public void onFailure(String errorMsg, JiePassObject passValues) {
                getPassListFailure(errorMsg, stop, passCategory, response);
            }
        }, 3000);
    }

    /**
     * Builds one JieBusPass per route edge; routes that JieBusRouteDAO cannot find by id are
     * skipped, so the list can be shorter than the reply.
     */
    private static ArrayList<JieBusPass> parsePassList(String result) throws Exception {
        ArrayList<JieBusPass> passList = new ArrayList<>();

        JieJSONObject document = new JieJSONObject(result);
        JieJSONObject data = document.getObject("data");
        JieJSONObject station = data.getObject("station");
        JieJSONObject routes = station.getObject("routes");

        ArrayList<JieJSONObject> edges = routes.getJSONArrayList("edges");
        for(JieJSONObject edge: edges) {
            JieJSONObject node = edge.getObject("node");

            // Set route
            JieBusPass pass = new JieBusPass();
            pass.route = JieBusRouteDAO.getRouteById(node.getString("id"));
            if(pass.route == null) {
                continue;
            }

            // The service's goBack 1 and 2 become stopDirection 0 and 1; any other value leaves
            // stopDirection as JieBusPass sets it.
            int goBack = edge.getInt("goBack");
            if(goBack == 1) {
                pass.stopDirection = 0;
            } else if(goBack == 2) {
                pass.stopDirection = 1;
            }

            passList.add(pass);
        }

        return passList;
    }

    /**
     * Hands the same stop, category and response to the backup DAO, which then answers the caller
     * instead of this class.
     */
    private static void getPassListFailure(String errorMsg, JieBusStop stop, String passCategory, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + errorMsg);
        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusTaoyuanBackupPassDAO.getPassList(stop, passCategory, response);
    }

    /**
     * Builds the targets array for the batch estimate query from each pass's route id, this stop's
     * id and its direction converted back to goBack.
     */
    private static void getPassStatus(JieBusStop stop, ArrayList<JieBusPass> passList, JieResponse response) {
        String targets = "";
        for(JieBusPass pass: passList) {
            int goBack = pass.stopDirection + 1;
            // For example route id 101 at stop 55 with stopDirection 0 gives
            // {"xno":101,"stationId":55,"goBack":1}, followed by a comma.
            targets += "{\"xno\":" + pass.route.id + ",\"stationId\":" + stop.id + ",\"goBack\":" + goBack + "},";
        }
        // Every entry contains a comma, so this is true whenever the list is non-empty and drops
        // only the trailing comma; an empty list sends an empty array.
        if(targets.contains(",")) {
            targets = targets.substring(0, targets.length() - 1);
        }

        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql targets = " + targets);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        String postContent = "{"
                + "\"operationName\":\"QUERY_PASSED_ROUTES_ESTIMATE_TIMES\","
                + "\"variables\":{\"lang\":\"zh\",\"targets\":[" + targets + "]},"
                + "\"query\":\"query QUERY_PASSED_ROUTES_ESTIMATE_TIMES($targets: [EstimateStationInput!]!) {\\n  stationEstimates(targets: $targets) {\\n    ...estimateTimesFragment\\n    __typename\\n  }\\n}\\n\\nfragment estimateTimesFragment on StationEstimateConnection {\\n  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n      isSuspended\\n      isConstruction\\n      isEvent\\n      isOperationDay\\n      etas {\\n        etaTime\\n        isLast\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\""
                + "}";

        // https://ebus.tycg.gov.tw/ebus/graphql
        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postContent, new JieResponse() {
            @Override
            public void onSuccess(Object resultObj, JiePassObject passValues) {
                String result = resultObj.toString();

                try {
                    // The result is the same list passed in, updated in place, then ordered by
                    // JieBusPassDAO before it is delivered.
                    ArrayList<JieBusPass> newPassList = parsePassListStatus(passList, result);
                    response.onSuccess(JieBusPassDAO.orderPassList(newPassList));
                } catch (Exception e) {
                    getPassListStatusFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String errorMsg, JiePassObject passValues) {
                getPassListStatusFailure(errorMsg, response);
            }
        }, 3000);
    }

    /**
     * Pairs each reply edge with the pass at the same index, which assumes the service answers in
     * the order the targets were sent.
     */
    private static ArrayList<JieBusPass> parsePassListStatus(ArrayList<JieBusPass> passList, String result) throws Exception {
        JieJSONObject document = new JieJSONObject(result);
        JieJSONObject data = document.getObject("data");
        JieJSONObject stationEstimates = data.getObject("stationEstimates");

        ArrayList<JieJSONObject> edges = stationEstimates.getJSONArrayList("edges");
        // When the counts differ, no pairing is attempted and the list is returned with its
        // statuses unchanged.
        if(passList.size() == edges.size()) {
            for(int i = 0; i < passList.size(); i++) {
                JieBusPass pass = passList.get(i);
                JieJSONObject edge = edges.get(i);
                pass = updatePassStopStatus(pass, edge);
                passList.set(i, pass);
            }
        }

        return passList;
    }

    /**
     * Applies the same order of checks as the favorite status update: the not-departed text first,
     * then comeTime if it is non-empty, then suspension, then a non-operating day, and finally the
     * first eta converted by JieBusTaoyuanTableDAO, each overriding the one before.
     */
    private static JieBusPass updatePassStopStatus(JieBusPass pass, JieJSONObject edge) throws Exception {
        JieJSONObject node = edge.getObject("node");

        pass.stopStatus = "未發車";

        String comeTime = node.getString("comeTime");
        if(!comeTime.equals("")) {
            pass.stopStatus = comeTime;
        }
        if(node.getBoolean("isSuspended")) {
            pass.stopStatus = "末班已過";
        }
        if(!node.getBoolean("isOperationDay")) {
            pass.stopStatus = "未營運";
        }

        ArrayList<JieJSONObject> etas = node.getJSONArrayList("etas");
        if(etas.size() > 0) {
            JieJSONObject etaTimeObject = etas.get(0);
            if(etaTimeObject.contains("etaTime")) {
                int etaTime = etaTimeObject.getInt("etaTime");
                pass.stopStatus = JieBusTaoyuanTableDAO.getStatus(etaTime);
            }
        }

        return pass;
    }

    /**
     * Unlike the route list step there is no backup here; the caller only gets a fixed failure
     * message, and the detailed reason goes to the log.
     */
    private static void getPassListStatusFailure(String errorMsg, JieResponse response) {
        JiePrint.print("無法取得路線動態：" + errorMsg);
        response.onFailure("無法取得路線動態");
    }

}
