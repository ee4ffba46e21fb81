/*
 * Finds bus stops near a location by posting its coordinates with a verification token to a remote
 * site. The HTML reply is read two ways: its list items give the stop names, and an HTML-escaped
 * JSON attribute gives each stop's id and coordinates, which are matched to the names. Each stop's
 * distance is measured from JieLocationTools.userLocation, not from the location argument.
 * Failures clear the token and, for messages containing "500", retry at most twice after a delay,
 * counted by a static counter.
 */
package com.evsafen.bus.data.city.taipei;

import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaipeiStopDAO{
    /**
     * One counter for all callers; reset after a successful parse or a final failure.
     */
    private static int getNearStopListRetryCount = 0;
    /**
     * Result is reported through response.onSuccess as an ArrayList of JieBusStop, or through
     * response.onFailure with a fixed message.
     */
    public static void getNearStopList(final JieLocation location, final JieResponse response){
        JiePrint.print("https://ebus.gov.taipei/Query/StopsByCoords?Length=5");
        JieBusTaipeiTokenDAO.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                String token = object.toString();
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("__RequestVerificationToken", token);
                // Latitude and longitude are sent as the decimal string forms of the location's
                // fields.
                postData.put("lat", location.lat+"");
                postData.put("lng", location.lng+"");
                // Search radius is sent as a form value, fixed at 500.
                postData.put("range", "500");
                postData.put("X-Requested-With", "XMLHttpRequest");
                JieHttpClient.post("https://ebus.gov.taipei/Query/StopsByCoords?Length=5", postData, new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        try {
                            ArrayList<JieBusStop> stopList = parseNearStopList(object.toString());
                            response.onSuccess(stopList);
                            // The counter is reset only after the list has been delivered, so a
                            // later call starts with two fresh retries.
                            getNearStopListRetryCount = 0;
                        } catch (Exception e) {
                            getNearStopListFailure(e.getLocalizedMessage(), response);
                        }
                    }
                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        getNearStopListRetry(errorMessage, location, response);
                    }
                });
            }
            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                getNearStopListRetry(errorMessage, location, response);
            }
        });
    }

    private static ArrayList<JieBusStop> parseNearStopList(String dataString) throws Exception {
        ArrayList<JieBusStop> stopList = new ArrayList<JieBusStop>();
        // Takes the escaped JSON held in the data-untrustedinput attribute and unescapes its
        // quotes. For example, {&quot;StopName&quot;:&quot;X&quot;,...} becomes
        // {"StopName":"X",...}.
        String stopsString = JieStringTools.substringAfterFromTo(dataString, "data-untrustedinput=\"", "\"");
        stopsString = stopsString.replace("&quot;", "\"");
        // Splitting on "}" leaves one chunk per stop object, each holding that stop's name, id and
        // coordinate fields.
        String[] stopsList = stopsString.split("\\}");
        String[] liList = dataString.split("</li>");
        for (String liString : liList) {
            // Only list items that open with a data-marker-index attribute count as stops; the
            // name is the text of the nearbybus-place span.
            if (liString.contains("<li data-marker-index=")) {
                JieBusStop stop = new JieBusStop();
                stop.name = JieStringTools.substringAfterFromTo(liString, "auto-list-nearbybus-place\">", "</span>");
                stop = getStopIdLocationByName(stop, stopsList);
                // If no JSON chunk matched the name, lat and lng keep JieBusStop's initial values,
                // and the distance is computed from those.
                stop.distance = JieLocationTools.getDistanceBetween(
                        stop.lat, stop.lng,
                        JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng);
                stopList.add(stop);
            }
        }
        return stopList;
    }
    /**
     * Fills the id and coordinates of the given stop in place and returns the same object. Only
     * the first chunk whose StopName equals the name exactly is used, so a second stop with the
     * same name gets the first one's data.
     */
    private static JieBusStop getStopIdLocationByName(JieBusStop stop, String[] stopsList){
        for(String stopString:stopsList){
            if(stopString.contains("\"StopName\":\""+stop.name+"\"")){
                stop.id = JieStringTools.substringAfterFromTo(stopString, "\"StopId\":\"", "\"");
                // Each coordinate is read up to the next comma, so it is found only when another
                // field follows it in the same chunk.
                String latStr = JieStringTools.substringAfterFromTo(stopString, "\"StopLat\":", ",");
                String lngStr = JieStringTools.substringAfterFromTo(stopString, "\"StopLng\":", ",");
                // When either coordinate is not numeric, the id is still set but both coordinates
                // stay unchanged.
                if(JieObjectTools.isNumeric(latStr) && JieObjectTools.isNumeric(lngStr)) {
                    stop.lat = Double.parseDouble(latStr);
                    stop.lng = Double.parseDouble(lngStr);
                }
                break;
            }
        }
        return stop;
    }
    private static void getNearStopListRetry(String errorMessage, final JieLocation location, final JieResponse response){
        JieBusTaipeiTokenDAO.clearToken();
        // Same rule as the route search: counts 0 and 1 schedule a fresh getNearStopList call,
        // which fetches a new token because this one was just cleared, and a third failure is
        // reported.
        if(errorMessage.contains("500") && getNearStopListRetryCount < 2) {
            getNearStopListRetryCount++;
            JiePrint.print("錯誤500，嘗試重新連線..."+getNearStopListRetryCount);
            JieDelayCall.delay(1, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    getNearStopList(location, response);
                }
            });
        }else{
            getNearStopListFailure(errorMessage, response);
        }
    }
    private static void getNearStopListFailure(String errorMessage, JieResponse response){
        JiePrint.print("無法取得站牌資料："+errorMessage);
        // Resetting here lets the next call retry again after a final failure.
        getNearStopListRetryCount = 0;
        response.onFailure("無法取得站牌資料");
    }
}
