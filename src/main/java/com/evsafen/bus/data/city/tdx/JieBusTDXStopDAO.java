/*
 * Finds bus stops near a location by scanning raw stop source data from JieBusTDXTableDAO on the
 * UI thread. parseNearStopList first keeps text chunks containing the location's latitude and
 * longitude, rounded down to two decimals or one step either side. It then computes true
 * distances, keeps stops within 1 unit, removes duplicate names and sorts by distance. Parse
 * errors go to getNearStopListFailure, which reports a fixed message.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.Locale;

public class JieBusTDXStopDAO {
    public static void getNearStopList(String city, JieLocation location, JieResponse response){
        // The data request is started from JieUIActivity.currentActivity's UI thread, so that
        // activity must be set when this is called.
        JieUIActivity.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                new JieBusTDXTableDAO().getStopSourceData(city, new JieCallback() {
                    public void onComplete(Object result, JiePassObject passObject) {
                        String json = result.toString();
                        try {
                            response.onSuccess(parseNearStopList(city, location, json));
                        } catch (Exception e){
                            getNearStopListFailure(e.getLocalizedMessage(), response);
                        }
                    }
                });
            }
        });
    }

    private static ArrayList<JieBusStop> parseNearStopList(String city, JieLocation location, String json) throws Exception {
        ArrayList<JieBusStop> stopList = new ArrayList<>();
        // 以經緯度取到小數第二位（含相鄰格）初步篩選站牌
        String latStart  = String.format(Locale.US, "%.2f", Math.floor(location.lat * 100) / 100);
        // Values are formatted with Locale.US, so they keep the dot of the source text and
        // parseDouble reads them back whatever the device locale.
        String latNext = String.format(Locale.US, "%.2f", Double.parseDouble(latStart) + 0.01);
        // For lat 25.0478, the start is floor(2504.78)/100 = 25.04, the next cell is 25.05 and the
        // previous cell is 25.03.
        String latPrevious = String.format(Locale.US, "%.2f", Double.parseDouble(latStart) - 0.01);
        // For lng 121.5172, the start is 121.51, giving 121.52 and 121.50 for the neighbouring
        // cells.
        String lngStart  = String.format(Locale.US, "%.2f", Math.floor(location.lng * 100) / 100);
        String lngNext = String.format(Locale.US, "%.2f", Double.parseDouble(lngStart) + 0.01);
        String lngPrevious = String.format(Locale.US, "%.2f", Double.parseDouble(lngStart) - 0.01);
        // Splitting on the StopID key yields one chunk per stop. The text before the first key
        // also becomes a chunk and goes through the same tests.
        String[] stopStrings = json.split("\"StopID\":");
        for (String stopString : stopStrings){
            // This is only a substring test, so a chunk can pass because of digits elsewhere in
            // its text. The distance check below removes such extra hits.
            if ( (stopString.contains(latStart) || stopString.contains(latNext) || stopString.contains(latPrevious))
                    && (stopString.contains(lngStart) || stopString.contains(lngNext) || stopString.contains(lngPrevious))
            ){
                // Coordinates are read as the text between each key and the next comma.
                double     lat    = Double.parseDouble(JieStringTools.substringAfterFromTo(stopString, "\"PositionLat\":", ","));
                double     lng    = Double.parseDouble(JieStringTools.removeAllNextLine(JieStringTools.substringAfterFromTo(stopString, "\"PositionLon\":", ",")));
                double     dis    = JieLocationTools.getDistanceBetween(
                        location.lat, location.lng,
                        lat, lng);
                // The limit is 1 in whatever unit JieLocationTools.getDistanceBetween returns.
                if (dis <= 1){
                    String name = JieStringTools.substringAfterFromTo(stopString, "\"Zh_tw\":\"", "\"");
                    // Stops without a name are skipped. Only the first nearby record of each name
                    // is kept, with its own coordinates, so same-named stops collapse to one
                    // entry.
                    if (!name.equals("") && JieArrayListTools.getObjectByKey("name", name, stopList) == null){
                        JieBusStop stop = new JieBusStop();
                        stop.city = city;
                        stop.name = name;
                        stop.lat  = lat;
                        stop.lng  = lng;
                        stop.distance = dis;
                        stopList.add(stop);
                    }
                }
            }
        }
        // Sorts the stops on the distance key through JieArrayListTools.orderByKeyList with its
        // flag set to true.
        return (ArrayList<JieBusStop>) JieArrayListTools.orderByKeyList("distance", stopList, true);
    }

    /**
     * Logs the detailed message while the caller receives only the fixed text.
     */
    private static void getNearStopListFailure(String message, JieResponse response){
        JiePrint.print("無法載入站牌資料：" + message);
        response.onFailure("無法載入站牌資料");
    }
}
