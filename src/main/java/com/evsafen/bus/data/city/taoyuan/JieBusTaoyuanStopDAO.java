/*
 * Queries a remote GraphQL endpoint for bus stations near a given location and turns each returned
 * station into a JieBusStop tagged with the city and its distance from the user. The list goes to
 * the caller through response.onSuccess. A transport failure or any exception while parsing does
 * not reach the caller directly. Instead it is routed to JieBusTaoyuanBackupStopDAO with the same
 * location and response, so the caller is answered through one callback whichever source supplies
 * the data.
 */
package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClientPayload;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaoyuanStopDAO {

    public static void getNearStopList(final JieLocation location, final JieResponse response) {
        JiePrint.print("https://ebus.tycg.gov.tw/ebus/graphql loaction = " + location.lat + "," + location.lng);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");

        // The coordinates are concatenated straight into the JSON body. The search radius is fixed
        // at 1000, and the query asks only for each station's id, name, lat and lon.
        String postData = "{\"operationName\":\"QUERY_NEAR_STATIONS\",\"variables\":{\"lang\":\"zh\",\"location\":{\"lat\":" + location.lat + ",\"lon\":" + location.lng + ",\"radius\":1000}},\"query\":\"query QUERY_NEAR_STATIONS($location: NearStationInput!, $lang: String!) {\\n  nearStations(location: $location, lang: $lang) {\\n    ...nearStationsFragment\\n    __typename\\n  }\\n}\\n\\nfragment nearStationsFragment on NearStationConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      lat\\n      lon\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";

        // The client is renewed before each post. The trailing 3000 is passed through to
        // JieHttpClientPayload unchanged.
        JieHttpClientPayload.renewClient();
        JieHttpClientPayload.post("https://ebus.tycg.gov.tw/ebus/graphql", headers, postData, new JieResponse() {

            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    // Any exception here sends the request to the backup path, including a body
                    // without the expected data object and an exception thrown by the caller's own
                    // onSuccess.
                    ArrayList<JieBusStop> list = parseNearStopList(object.toString());
                    response.onSuccess(list);
                } catch (Exception e) {
                    getNearStopListFailure(e.getLocalizedMessage(), location, response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getNearStopListFailure(message, location, response);
            }

        }, 3000);
    }

    /**
     * Walks data.nearStations.edges[].node, mapping the server's lon to lng. An empty edges array
     * yields an empty list, which is reported as a success rather than triggering the fallback.
     */
    private static ArrayList<JieBusStop> parseNearStopList(String content) throws Exception {
        ArrayList<JieBusStop> list = new ArrayList<>();
        JieJSONObject json = new JieJSONObject(content);
        JieJSONObject data = json.getObject("data");
        JieJSONObject nearStations = data.getObject("nearStations");
        ArrayList<JieJSONObject> edgesArray = nearStations.getJSONArrayList("edges");
        for (JieJSONObject object : edgesArray) {
            JieJSONObject node = object.getObject("node");
            String id = node.getString("id");
            String name = node.getString("name");
            double lat = node.getDouble("lat");
            double lng = node.getDouble("lon");
            JieBusStop stop = new JieBusStop();
            stop.city = "Taoyuan";
            stop.id = id;
            stop.name = name;
            stop.lat = lat;
            stop.lng = lng;
            // The distance comes from JieLocationTools using only the stop's coordinates. The
            // location used for the query is not passed in.
            stop.distance = JieLocationTools.getDistanceFromUser(lat, lng);
            list.add(stop);
        }
        return list;
    }

    /**
     * After logging, it delegates without calling response.onFailure, so the backup DAO decides
     * what the caller finally receives.
     */
    private static void getNearStopListFailure(String message, JieLocation location, JieResponse response) {
        JiePrint.print("無法取得站牌資料：" + message);
        JiePrint.print("無法查詢附近站牌，使用備用站。");
        JieBusTaoyuanBackupStopDAO.getNearStopList(location, response);
    }

}
