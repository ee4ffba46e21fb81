/*
 * Refreshes the live status of a list of Taipei favourite stops with one POST. getFavoriteStatus
 * gets a token from JieBusTaipeiTokenDAO and posts all favourites as a JSON "models" array.
 * parseFavoriteStatus then unwraps the response and sets each favourite's stopStatus in place.
 * Token and HTTP failures go to getFavoriteStatusRetry, which clears the token and re-runs the
 * whole call only for error text containing "500". Other errors and parse exceptions go to
 * getFavoriteStatusFailure, which resets the counter and reports a fixed message.
 */
package com.evsafen.bus.data.city.taipei;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaipeiFavoriteDAO {
    /**
     * The retry counter is shared by every call. It is reset after a successful parse or a final
     * failure, so overlapping calls share the same budget of two retries.
     */
    private static int getFavoriteStatusRetry;

    /**
     * Results arrive only through the response callbacks; a retry calls this method again with the
     * same list and response.
     */
    public static void getFavoriteStatus(final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        String stopUrl = "https://ebus.gov.taipei/Stop/StatusOfRutStp";
        JiePrint.print(stopUrl);

        JieBusTaipeiTokenDAO.getToken(new JieResponse() {
            @Override
            public void onSuccess(final Object object, JiePassObject passObject) {
                final String token = object.toString();

                // For example, stopId "S1", routeId "R1" and direction 0 fill in
                // "UniStationId":"S1","UniRouteId":"R1" and "RouteDirect":0. The direction is
                // placed unquoted, as a number.
                String parametersTemplate = "{\"UniStationId\":\"[STOP_ID]\",\"UniRouteId\":\"[ROUTE_ID]\",\"UniBusId\":\"\",\"BusLicence\":\"\",\"BusType\":0,\"RouteDirect\":[DIRECTION],\"ETA\":0}";
                // Builds a JSON array with one model per favourite; an empty list sends "[]".
                String parameters = "[";
                for (JieBusFavorite favorite : favoriteList) {
                    String p = parametersTemplate.replace("[STOP_ID]", favorite.stopId)
                            .replace("[ROUTE_ID]", favorite.routeId)
                            .replace("[DIRECTION]", ""+favorite.stopDirection);
                    parameters += p + ",";
                }
                // Drops the trailing comma, so "[{a},{b}," becomes "[{a},{b}]" once the bracket is
                // added.
                if (parameters.endsWith(",")) parameters = parameters.substring(0, parameters.length()-1);
                parameters += "]";

                HashMap<String, String> postData = new HashMap<>();
                postData.put("__RequestVerificationToken", token);
                postData.put("X-Requested-With", "XMLHttpRequest");
                // The token, the X-Requested-With value and the models array are all sent as form
                // fields.
                postData.put("models", parameters);
                JieHttpClient.post("https://ebus.gov.taipei/Stop/StatusOfRutStp", postData, new JieResponse() {
                    @Override
                    public void onSuccess(Object responseBody, JiePassObject passObject) {
                        try {
                            ArrayList<JieBusFavorite> list = parseFavoriteStatus(favoriteList, responseBody.toString());
                            response.onSuccess(list);
                            getFavoriteStatusRetry = 0;
                        } catch (Exception e) {
                            // A parse exception is reported at once and never retried.
                            getFavoriteStatusFailure(e.getLocalizedMessage(), response);
                        }
                    }

                    @Override
                    public void onFailure(String errorText, JiePassObject passObject) {
                        getFavoriteStatusRetry(errorText, favoriteList, response);
                    }
                });
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                getFavoriteStatusRetry(errorText, favoriteList, response);
            }
        });
    }

    /**
     * Mutates and returns the same list that was passed in.
     */
    public static ArrayList<JieBusFavorite> parseFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, String json) throws Exception {
        // Strips every backslash, then unquotes arrays embedded as strings. For example,
        // "[{\"ETA\":3}]" with its outer quotes becomes [{"ETA":3}].
        json = json.replaceAll("\\\\", "");
        json = json.replace("\"[", "[").replace("]\"", "]");

        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> statusList = jsonObject.getJSONArrayList();
        for (int i=0; i<favoriteList.size(); i++) {
            JieBusFavorite favorite = favoriteList.get(i);
            favorite = updateFavoriteStopStatus(favorite, statusList);
            favoriteList.set(i, favorite);
        }

        return favoriteList;
    }

    /**
     * A status entry must match both the route id and the station id. The first match that has an
     * ETA wins, and matches without ETA are skipped.
     */
    private static JieBusFavorite updateFavoriteStopStatus(JieBusFavorite favorite, ArrayList<JieJSONObject> statusList) throws Exception {
        for (JieJSONObject j : statusList) {
            if (favorite.routeId.equals(j.getString("UniRouteId"))
                    && favorite.stopId.equals(j.getString("UniStationId"))) {
                if (j.contains("ETA")) {
                    favorite.stopStatus = JieBusTaipeiTableDAO.getStatus(j.getInt("ETA"));
                    break;
                }
            }
        }
        // If no match changed the 載入中 placeholder, the user is told to remove and re-add the
        // favourite. stopStatus must be non-null here.
        if (favorite.stopStatus.equals("載入中")) favorite.stopStatus = "路線已更新請移除重加";
        return favorite;
    }

    private static void getFavoriteStatusRetry(String errorMessage, ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        // The token is cleared on every failure, whether or not a retry follows.
        JieBusTaipeiTokenDAO.clearToken();
        if (errorMessage.contains("500")) {
            // The counter goes 0 to 1 to 2, so a third "500" failure in a row ends the call,
            // giving at most three attempts in total.
            if (getFavoriteStatusRetry < 2) {
                getFavoriteStatusRetry++;
                JiePrint.print("錯誤500，嘗試重新連線..." + getFavoriteStatusRetry);
                JieDelayCall.delay(1, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        getFavoriteStatus(favoriteList, response);
                    }
                });
            } else {
                getFavoriteStatusFailure(errorMessage, response);
            }
        } else {
            getFavoriteStatusFailure(errorMessage, response);
        }
    }

    private static void getFavoriteStatusFailure(String errorMessage, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + errorMessage);
        // The reset lets the next call start with a full retry budget.
        getFavoriteStatusRetry = 0;
        response.onFailure("無法取得公車動態");
    }
}
