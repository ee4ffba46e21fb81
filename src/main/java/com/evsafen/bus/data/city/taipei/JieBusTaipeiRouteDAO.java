/*
 * Searches bus routes by name on a remote site and turns the HTML list items it returns into
 * JieBusRoute objects. queryRouteList gets a verification token from JieBusTaipeiTokenDAO, posts
 * it with the query text, and keeps the parsed list and the query in static fields so that numeric
 * refinements of the last query can be answered locally. A failed token fetch or a failed post
 * goes to queryRouteListRetry, which clears the token and, when the message contains "500", runs
 * the whole query again after a delay, at most twice. Parse errors and any other failure go to
 * queryRouteListFailure. All state is static, so every caller shares the cache and the retry
 * counter.
 */
package com.evsafen.bus.data.city.taipei;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTaipeiRouteDAO{
    /**
     * Asks for a token but does nothing with either outcome, because both callbacks are empty; the
     * caller always receives a new empty list, whatever the token call does.
     */
    public static void getRouteList(final JieResponse response) {
        JieBusTaipeiTokenDAO.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
            }
            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
            }
        });
        response.onSuccess(new ArrayList<JieBusRoute>());
    }

    /**
     * Holds the most recent successful query result and its query. Later queries that extend that
     * query are filtered against it rather than the server; both are replaced on every successful
     * fetch.
     */
    private static ArrayList<JieBusRoute> tmpQueryRouteList = new ArrayList<JieBusRoute>();
    private static String tmpQuery = "";
    /**
     * Counts the 500-retries made for the query in progress; one counter serves every caller of
     * queryRouteList.
     */
    private static int queryRouteListRetryCount = 0;
    public static void queryRouteList(final String query, final JieResponse response){
        // An empty or null query is answered with an empty list, makes no network call and leaves
        // the cache untouched.
        if(query == null || query.equals("")){
            response.onSuccess(new ArrayList<JieBusRoute>());
            return;
        }
        // A query like "A12" (one leading character, numeric rest) that starts with the cached
        // query is treated as a refinement and served from the cached list, if it is not empty.
        if(query.length() > 1 && JieObjectTools.isNumeric(query.substring(1)) && query.startsWith(tmpQuery) && tmpQueryRouteList.size() > 0){
            JiePrint.print("使用tmpQueryRouteList查詢");
            // Example: after the server answers "30", a query for "307" has length 3, a numeric
            // rest "07" and the prefix "30", so the cached list is filtered by name. A
            // one-character query such as "3" always goes to the server. tmpQuery starts empty,
            // which every query starts with, but the cache list is also empty at first, so the
            // first query is still sent.
            response.onSuccess(JieArrayListTools.searchObjectArrayListByKey("name", query, tmpQueryRouteList));
            return;
        }
        JieBusTaipeiTokenDAO.getToken(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                String token = object.toString();
                HashMap<String, String> postData = new HashMap<String, String>();
                // The token, the query text and the X-Requested-With value all travel as form
                // fields in the post body.
                postData.put("__RequestVerificationToken", token);
                postData.put("QueryModel.QueryString", query);
                postData.put("X-Requested-With", "XMLHttpRequest");
                JiePrint.print("https://ebus.gov.taipei/Query/QBusRoute query = "+query);
                JieHttpClient.post("https://ebus.gov.taipei/Query/QBusRoute", postData, new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        try {
                            ArrayList<JieBusRoute> routeList = parseRouteList(object.toString());
                            // The cache is replaced only after a parse succeeds; an empty result
                            // also replaces it, and the size check then stops local filtering
                            // until the next fetch.
                            tmpQueryRouteList = routeList;
                            tmpQuery = query;
                            response.onSuccess(routeList);
                            // Reset after a full success or a final failure, so the count carries
                            // across the chained retries of one query only.
                            queryRouteListRetryCount = 0;
                        } catch (Exception e) {
                            // A parse exception is not retried; it is reported at once, and the
                            // failure path resets the retry counter.
                            queryRouteListFailure(e.getLocalizedMessage(), response);
                        }
                    }
                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        // A failed post and a failed token fetch (below) both take the same retry
                        // path.
                        queryRouteListRetry(errorMessage, query, response);
                    }
                });
            }
            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                queryRouteListRetry(errorMessage, query, response);
            }
        });
    }

    /**
     * Splits the HTML on "</li>" and builds one route from each piece that contains "routeid=".
     * Input with no "</li>" gives an empty list. Any exception thrown here is caught by the caller
     * and reported as a failure.
     */
    private static ArrayList<JieBusRoute> parseRouteList(String dataString) throws Exception {
        ArrayList<JieBusRoute> routeList = new ArrayList<JieBusRoute>();
        if(dataString.contains("</li>")) {
            String[] routeStringList = dataString.split("</li>");
            for (String routeString : routeStringList) {
                if (routeString.contains("routeid=")) {
                    JieBusRoute route = new JieBusRoute();
                    route.city = "Taipei";
                    // The id is the text between "routeid=" and the next "class", with spaces
                    // removed. The name and description fields are cut the same way, between their
                    // paragraph markers.
                    route.id = JieStringTools.substringAfterFromTo(routeString, "routeid=", "class").replace(" ","");
                    route.name = JieStringTools.substringAfterFromTo(routeString, "<p class=\"auto-list-findroute-bus\">", "</p>").replace(" ","");
                    // If markup follows inside the name paragraph, only the text before the first
                    // "<" is kept as the name.
                    if(route.name.contains("<")){
                        route.name = JieStringTools.substringTo(route.name, "<");
                    }
                    route.desc = JieStringTools.substringAfterFromTo(routeString, "<p class=\"auto-list-findroute-place\">", "</p>").replace(" ","");
                    routeList.add(route);
                }
            }
        }
        return routeList;
    }
    /**
     * Every failure clears the cached token, so the next getToken call fetches a fresh one. Only
     * messages containing "500" are retried, while the count is under 2: counts 0 and 1 each
     * schedule another full queryRouteList call, and at 2 the failure is reported, giving three
     * attempts in all.
     */
    private static void queryRouteListRetry(String errorMessage, final String query, final JieResponse response){
        JieBusTaipeiTokenDAO.clearToken();
        if(errorMessage.contains("500") && queryRouteListRetryCount < 2) {
            queryRouteListRetryCount++;
            JiePrint.print("錯誤500，嘗試重新連線..."+queryRouteListRetryCount);
            JieDelayCall.delay(1, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    queryRouteList(query, response);
                }
            });
        }else{
            queryRouteListFailure(errorMessage, response);
        }
    }
    /**
     * Logs the raw message, resets the counter for the next query, and passes the caller a fixed
     * message instead of the raw error.
     */
    private static void queryRouteListFailure(String errorMessage, JieResponse response){
        JiePrint.print("無法取得路線資料："+errorMessage);
        queryRouteListRetryCount = 0;
        response.onFailure("無法取得路線資料");
    }
}
