/*
 * Lists the routes that pass a stop by querying a GraphQL station endpoint, keeps only routes
 * known to JieBusRouteDAO, and filters them by category. With withStatus set, it then fetches
 * arrival estimates for all those routes in one batched query. The plain list is delivered first.
 * The status query then gives a second onSuccess with statuses filled and the list ordered by
 * JieBusPassDAO.orderPassList. A failure of the station query falls back to the backup pass DAO,
 * while a failure of the status query reports a fixed failure message with no fallback.
 */
package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanTableDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusKaohsiungPassDAO {

    public static void getPassList (final JieBusStop stop, final String passCategory, final boolean withStatus, final JieResponse response) {
        String query = "{\"operationName\":\"QUERY_STATION\",";
        // stop.id is inserted without quotes because the query declares stationId as a GraphQL
        // Int.
        query += "\"variables\":{\"lang\":\"zh\",\"stationId\":" + stop.id + "},";
        query += "\"query\":\"query QUERY_STATION($lang: String!, $stationId: Int!) {\\n";
        query += "  station(lang: $lang, id: $stationId) {\\n";
        query += "    id\\n    name\\n    lat\\n    lon\\n    routes {\\n      edges {\\n        goBack\\n";
        query += "        node {\\n          id\\n          name\\n          departure\\n";
        query += "          destination\\n          __typename\\n        }\\n";
        query += "        __typename\\n      }\\n      __typename\\n    }\\n";
        query += "    __typename\\n  }\\n}\\n\"}";
        JiePrint.print("https://ibus.tbkc.gov.tw/ibus/graphql stop.id = " + stop.id);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        JieHttpClientPayload.post("https://ibus.tbkc.gov.tw/ibus/graphql", headers, query, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    ArrayList<JieBusPass> list = parsePassList(object.toString());
                    list = JieBusPassDAO.getPassListByCategory(passCategory, list);
                    response.onSuccess(list);
                    // The status request starts only after the filtered list has been delivered,
                    // and it reuses the same list objects, updating them in place.
                    if (withStatus) {
                        getPassStatus(stop, list, response);
                    }
                } catch (Exception e) {
                    getPassListFailure(e.getLocalizedMessage(), stop, passCategory, response);
                }
            }
            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getPassListFailure(message, stop, passCategory, response);
            }
        }, 5000);
    }

    /**
     * Routes whose id getRouteById cannot resolve (returns null) are dropped. goBack 1 maps to
     * direction 0 and goBack 2 to direction 1. Any other value leaves stopDirection at its
     * default.
     */
    private static ArrayList<JieBusPass> parsePassList (String json) throws Exception {
        ArrayList<JieBusPass> list = new ArrayList<>();
        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> edges = jsonObject.getObject("data").getObject("station").getObject("routes").getJSONArrayList("edges");
        for (JieJSONObject edge:edges) {
            JieJSONObject node = edge.getObject("node");
            JieBusPass pass = new JieBusPass();
            pass.route = JieBusRouteDAO.getRouteById(node.getString("id"));
            if (pass.route != null) {
                int goBack = edge.getInt("goBack");
                if (goBack == 1) {
                    pass.stopDirection = 0;
                } else if (goBack == 2) {
                    pass.stopDirection = 1;
                }
                list.add(pass);
            }
        }
        return list;
    }

    private static void getPassListFailure (String message, JieBusStop stop, String passCategory, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + message);
        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusKaohsiungBackupPassDAO.getPassList(stop, passCategory, response);
    }

    /**
     * Builds one target object per pass and converts the direction back with stopDirection + 1.
     * For example, two passes give "{...},{...}" after the trailing comma is removed. An empty
     * list leaves targets as "", so the query sends an empty array.
     */
    private static void getPassStatus (final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieResponse response) {
        String targets = "";
        for (JieBusPass pass:passList) {
            int goBack = pass.stopDirection + 1;
            targets += "{\"xno\":" + pass.route.id + ",";
            targets += "\"stationId\":" + stop.id + ",";
            targets += "\"goBack\":" + goBack + "},";
        }
        // Any comma here means at least one target was added, so the last character is always the
        // trailing comma.
        if (targets.contains(",")) {
            targets = targets.substring(0, targets.length()-1);
        }
        String query = "{\"operationName\":\"QUERY_PASSED_ROUTES_ESTIMATE_TIMES\",";
        query += "\"variables\":{\"targets\":[" + targets + "]},";
        query += "\"query\":\"query QUERY_PASSED_ROUTES_ESTIMATE_TIMES($targets: [EstimateStationInput!]!) {\\n";
        query += "  stationEstimates(targets: $targets) {\\n";
        query += "    ...estimateTimesFragment\\n";
        query += "    __typename\\n  }\\n}\\n\\n";
        query += "fragment estimateTimesFragment on StationEstimateConnection {\\n";
        query += "  edges {\\n    node {\\n      id\\n      goBack\\n      comeTime\\n";
        query += "      isSuspended\\n      isConstruction\\n      isEvent\\n";
        query += "      clogType\\n      isOperationDay\\n      etas {\\n";
        query += "        etaTime\\n        isLast\\n        __typename\\n      }\\n";
        query += "      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n";
        query += "\"}";
        JiePrint.print("https://ibus.tbkc.gov.tw/ibus/graphql targets = " + targets);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        JieHttpClientPayload.post("https://ibus.tbkc.gov.tw/ibus/graphql", headers, query, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    ArrayList<JieBusPass> list = parsePassListStatus(passList, object.toString());
                    list = JieBusPassDAO.orderPassList(list);
                    response.onSuccess(list);
                } catch (Exception e) {
                    getPassListStatusFailure(e.getLocalizedMessage(), response);
                }
            }
            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getPassListStatusFailure(message, response);
            }
        });
    }

    /**
     * Estimates are matched to passes by position, which assumes the edges come back in the same
     * order as the targets. If the counts differ, the list is returned with its statuses
     * unchanged.
     */
    private static ArrayList<JieBusPass> parsePassListStatus(ArrayList<JieBusPass> list, String json) throws Exception {
        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> edges = jsonObject.getObject("data").getObject("stationEstimates").getJSONArrayList("edges");
        if (list.size() == edges.size()) {
            for (int i = 0; i < list.size(); i++) {
                JieBusPass pass = updatePassStopStatus(list.get(i), edges.get(i));
                list.set(i, pass);
            }
        }
        return list;
    }

    /**
     * Same precedence as the favorites status: a not-yet-departed default, then comeTime, then
     * suspension, then a non-operation day. A first ETA, when present, overrides all of these.
     */
    private static JieBusPass updatePassStopStatus (JieBusPass pass, JieJSONObject edge) throws Exception {
        JieJSONObject node = edge.getObject("node");
        pass.stopStatus = "未發車";
        String comeTime = node.getString("comeTime");
        if (comeTime.equals("") == false) {
            pass.stopStatus = comeTime;
        }
        if (node.getBoolean("isSuspended")) {
            pass.stopStatus = "末班已過";
        }
        if (node.getBoolean("isOperationDay") == false) {
            pass.stopStatus = "未營運";
        }
        ArrayList<JieJSONObject> etasObjectArrayList = node.getJSONArrayList("etas");
        if (etasObjectArrayList.size() > 0) {
            JieJSONObject etaObject = etasObjectArrayList.get(0);
            if (etaObject.contains("etaTime")) {
                pass.stopStatus = JieBusTaoyuanTableDAO.getStatus(etaObject.getInt("etaTime"));
            }
        }
        return pass;
    }

    /**
     * The caller gets a fixed message here rather than the underlying error, which is only logged.
     */
    private static void getPassListStatusFailure (String message, JieResponse response) {
        JiePrint.print("無法取得路線動態：" + message);
        response.onFailure("無法取得路線動態");
    }
}
