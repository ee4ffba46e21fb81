/*
 * Lists the Taipei routes that pass a stop and, when asked, their live status. getPassList fetches
 * the stop's routes page and extracts the JSON embedded in its script. It keeps routes whose ids
 * are ten characters long, filters them by category and reports that list at once. When
 * includeStatus is set, getPassListStatus then posts for the stop's status, fills each pass's
 * stopStatus and reports the reordered list a second time through the same response. Each stage
 * retries "500" errors up to twice with its own static counter after clearing the token. Other
 * failures report a fixed message.
 */
package com.evsafen.bus.data.city.taipei;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaipeiPassDAO {
    /**
     * These are separate static retry budgets for the route-list fetch and the status fetch. Each
     * one is reset after its own success or final failure.
     */
    private static int getPassListRetryCount;
    private static int getPassListStatusRetry;

    /**
     * With includeStatus set, the response can receive onSuccess twice: first without status, then
     * with status. It can also receive onSuccess followed by a status-stage onFailure.
     */
    public static void getPassList(final JieBusStop stop, final String passCategory, final boolean includeStatus, final JieResponse response) {
        String stopUrl = "https://ebus.gov.taipei/Stop/RoutesOfStop?stopid=" + stop.id;
        JiePrint.print(stopUrl);

        // The route list is a plain GET with no token or custom headers.
        JieHttpClient.get(stopUrl, new JieResponse() {
            @Override
            public void onSuccess(Object responseBody, JiePassObject passObject) {
                try {
                    ArrayList<JieBusPass> list = parsePassList(responseBody.toString());
                    list = JieBusPassDAO.getPassListByCategory(passCategory, list);
                    response.onSuccess(list);
                    // The counter is reset before the status stage starts, so the two stages never
                    // share a budget.
                    getPassListRetryCount = 0;

                    if (includeStatus) {
                        // The status stage gets the same list object, and its pass objects gain
                        // stopStatus in place. The passes already sent to the first callback
                        // therefore change later.
                        getPassListStatus(stop, list, response);
                    }
                } catch (Exception e) {
                    // Parse exceptions and exceptions thrown by the callback both end here without
                    // a retry.
                    getPassListFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                getPassListRetry(errorText, stop, passCategory, includeStatus, response);
            }
        });
    }

    private static ArrayList<JieBusPass> parsePassList(String html) throws Exception {
        ArrayList<JieBusPass> list = new ArrayList<>();

        // Cuts out the argument of the page's JSON.stringify call, using the call's opening text
        // and ");" as bounds.
        html = JieStringTools.substringAfterFromTo(html, "var myJsonString = JSON.stringify(", ");");

        JieJSONObject jsonObject = new JieJSONObject(html);
        ArrayList<JieJSONObject> routeObjectList = jsonObject.getJSONArrayList("RoutesNumber");
        for (int i=0; i<routeObjectList.size(); i++) {
            JieJSONObject j = routeObjectList.get(i);
            JieBusPass pass = new JieBusPass();
            pass.route = new JieBusRoute();
            pass.route.city = "Taipei";
            pass.route.id = j.getString("UniRouteId");

            // Routes whose UniRouteId is not exactly ten characters long are dropped without
            // notice.
            if (pass.route.id.length() == 10) {
                pass.route.name = j.getString("Name");
                pass.route.departureStopName = j.getString("BeginStop");
                pass.route.destinationStopName = j.getString("LastStop");
                // For example, "A" and "B" give "A - B", with spaces, unlike the Tainan
                // descriptions.
                pass.route.desc = pass.route.departureStopName + " - " +  pass.route.destinationStopName;
                pass.stopDirection = j.getInt("StopDirection");
                list.add(pass);
            }
        }

        return list;
    }

    /**
     * A retry re-runs the whole stage, including the GET, the category filter and, if requested,
     * the status stage.
     */
    private static void getPassListRetry(String errorMessage, final JieBusStop stop, final String passCategory, final boolean includeStatus, final JieResponse response) {
        JieBusTaipeiTokenDAO.clearToken();
        if (errorMessage.contains("500")) {
            if (getPassListRetryCount < 2) {
                getPassListRetryCount++;
                JiePrint.print("錯誤500，嘗試重新連線..." + getPassListRetryCount);
                JieDelayCall.delay(1, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        getPassList(stop, passCategory, includeStatus, response);
                    }
                });
            } else {
                getPassListFailure(errorMessage, response);
            }
        } else {
            getPassListFailure(errorMessage, response);
        }
    }

    private static void getPassListFailure(String errorMessage, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + errorMessage);
        getPassListRetryCount = 0;
        response.onFailure("無法取得路線資料");
    }

    /**
     * Clears the token and then requests one twice, one call nested inside the other. Only the
     * inner call's token is posted. A failure at either token call or at the POST goes to
     * getPassListStatusRetry.
     */
    private static void getPassListStatus(final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieResponse response) {
        JieBusTaipeiTokenDAO.clearToken();
        JieBusTaipeiTokenDAO.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                final String stopUrl = "https://ebus.gov.taipei/Stop/StopStatusOfStop?stopid=" + stop.id;
                JiePrint.print(stopUrl);

                JieBusTaipeiTokenDAO.getToken(new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        String token = object.toString();

                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("__RequestVerificationToken", token);
                        postData.put("X-Requested-With", "XMLHttpRequest");
                        JieHttpClient.post(stopUrl, postData, new JieResponse() {
                            @Override
                            public void onSuccess(Object responseBody, JiePassObject passObject) {
                                try {
                                    ArrayList<JieBusPass> list = parsePassListStatus(passList, responseBody.toString());
                                    // The list is reordered only after every stopStatus is filled
                                    // in.
                                    list = JieBusPassDAO.orderPassList(list);
                                    response.onSuccess(list);
                                    getPassListStatusRetry = 0;
                                } catch (Exception e) {
                                    getPassListStatusFailure(e.getLocalizedMessage(), response);
                                }

                            }

                            @Override
                            public void onFailure(String errorText, JiePassObject passObject) {
                                getPassListStatusRetry(errorText, stop, passList, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorText, JiePassObject passObject) {
                        getPassListStatusRetry(errorText, stop, passList, response);
                    }
                });
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                getPassListStatusRetry(errorText, stop, passList, response);
            }
        });
    }

    private static ArrayList<JieBusPass> parsePassListStatus(ArrayList<JieBusPass> passList, String json) throws Exception {
        json = json.replaceAll("\\\\", "");
        // The same unwrapping as the favourites parse: backslashes are removed and quoted arrays
        // are unquoted.
        json = json.replace("\"[", "[").replace("]\"", "]");

        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> statusList = jsonObject.getJSONArrayList();
        for (int i=0; i<passList.size(); i++) {
            JieBusPass pass = passList.get(i);
            pass = updatePassStopStatus(pass, statusList);
            passList.set(i, pass);
        }

        return passList;
    }

    /**
     * The first entry with a matching route id whose RouteDirect is -1 or equals the pass's
     * stopDirection wins. For example, with stopDirection 1 and entries with RouteDirect 0 and
     * then 1, the second entry is used.
     */
    private static JieBusPass updatePassStopStatus(JieBusPass pass, ArrayList<JieJSONObject> statusList) throws Exception {
        for (JieJSONObject j : statusList) {
            if (j.getString("UniRouteId").equals(pass.route.id)) {
                int direction = j.getInt("RouteDirect");
                if (direction == -1) {
                    pass.stopStatus = JieBusTaipeiTableDAO.getStatus(j.getInt("ETA"));
                    break;
                } else if (direction == pass.stopDirection) {
                    pass.stopStatus = JieBusTaipeiTableDAO.getStatus(j.getInt("ETA"));
                    break;
                }
            }
        }
        // A pass with no matching entry still holds the 載入中 placeholder and is shown as 尚未發車.
        // stopStatus must be non-null here.
        if (pass.stopStatus.equals("載入中")) pass.stopStatus = "尚未發車";
        return pass;
    }

    /**
     * Only the status stage is retried, with the same passList; the route list is not fetched
     * again.
     */
    private static void getPassListStatusRetry(String errorMessage, final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieResponse response) {
        JieBusTaipeiTokenDAO.clearToken();
        if (errorMessage.contains("500")) {
            if (getPassListStatusRetry < 2) {
                getPassListStatusRetry++;
                JiePrint.print("錯誤500，嘗試重新連線..." + getPassListStatusRetry);
                JieDelayCall.delay(1, new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        getPassListStatus(stop, passList, response);
                    }
                });
            } else {
                getPassListStatusFailure(errorMessage, response);
            }
        } else {
            getPassListStatusFailure(errorMessage, response);
        }
    }

    private static void getPassListStatusFailure(String errorMessage, JieResponse response) {
        JiePrint.print("無法取得路線動態：" + errorMessage);
        // Resetting the counter gives the next status fetch a full budget of two retries.
        getPassListStatusRetry = 0;
        response.onFailure("無法取得路線動態");
    }
}
