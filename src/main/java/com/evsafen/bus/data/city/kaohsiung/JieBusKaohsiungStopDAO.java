/*
 * Finds bus stops near a location through the Kaohsiung GraphQL service, and falls back to
 * JieBusKaohsiungBackupStopDAO when the request or its parsing fails. getNearStopList posts a
 * query around the given coordinates. parseNearStopList turns each edge node into a JieBusStop
 * with a distance value, and the resulting list goes to the caller's onSuccess. The fallback gets
 * the same location and response object, so the backup DAO answers the caller directly.
 */
package com.evsafen.bus.data.city.kaohsiung;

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

public class JieBusKaohsiungStopDAO {
    public static void getNearStopList(JieLocation location, JieResponse response) {
        String url = "https://ibus.tbkc.gov.tw/ibus/graphql";
        JiePrint.print(url + " loaction = " + location.lat + "," + location.lng);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        // The coordinates are added to the JSON body as bare numbers. The service's lon field
        // takes location.lng, and the radius is fixed at 1000.
        String body = "{\"operationName\":\"QUERY_NEAR_STATIONS\",\"variables\":{\"lang\":\"zh\",\"location\":{\"lat\":"+ location.lat +",\"lon\":"+ location.lng +",\"radius\":1000}},\"query\":\"query QUERY_NEAR_STATIONS($location: NearStationInput!, $lang: String!) {\\n  nearStations(location: $location, lang: $lang) {\\n    ...nearStationsFragment\\n    __typename\\n  }\\n}\\n\\nfragment nearStationsFragment on NearStationConnection {\\n  edges {\\n    node {\\n      id\\n      name\\n      lat\\n      lon\\n      __typename\\n    }\\n    __typename\\n  }\\n  __typename\\n}\\n\"}";
        JieHttpClientPayload.post(url, headers, body, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                JiePrint.print(data);
                try {
                    String result = data.toString();
                    ArrayList<JieBusStop> stopList = parseNearStopList(result);
                    response.onSuccess(stopList);
                } catch (Exception e) {
                    String message = e.getLocalizedMessage();
                    getNearStopListFailure(message, location, response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getNearStopListFailure(message, location, response);
            }
        }, 5000);
    }

    /**
     * Reads data.nearStations.edges[].node in response order; the stops are not sorted by distance
     * here.
     */
    private static ArrayList<JieBusStop> parseNearStopList(String result) throws Exception {
        ArrayList<JieBusStop> stopList = new ArrayList<>();
        JieJSONObject jsonObject = new JieJSONObject(result);
        JieJSONObject dataJsonObject = jsonObject.getObject("data");
        JieJSONObject nearStationsJsonObject = dataJsonObject.getObject("nearStations");
        ArrayList<JieJSONObject> edgesJsonObjectArr = nearStationsJsonObject.getJSONArrayList("edges");
        for (JieJSONObject jsonObj : edgesJsonObjectArr) {
            JieJSONObject nodeJsonObject = jsonObj.getObject("node");
            JieBusStop stop = new JieBusStop();
            stop.city = "Kaohsiung";
            stop.id = nodeJsonObject.getString("id");
            stop.name = nodeJsonObject.getString("name");
            stop.lat = nodeJsonObject.getDouble("lat");
            stop.lng = nodeJsonObject.getDouble("lon");
            // The distance comes from JieLocationTools.getDistanceFromUser, which is given only
            // the stop's coordinates and never the queried location.
            stop.distance = JieLocationTools.getDistanceFromUser(stop.lat, stop.lng);
            stopList.add(stop);
        }
        return stopList;
    }

    private static void getNearStopListFailure(String message, JieLocation location, JieResponse response) {
        JiePrint.print("無法取得站牌資料：" + message);
        JieBusKaohsiungBackupStopDAO.getNearStopList(location, response);
    }
}
