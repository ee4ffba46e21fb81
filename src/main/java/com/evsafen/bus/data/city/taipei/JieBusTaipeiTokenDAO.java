/*
 * Keeps one verification token in a static field for the other Taipei data classes. getToken hands
 * back the stored value when it is not empty. Otherwise it GETs the site's home page with a
 * desktop browser User-Agent, takes the value of the hidden __RequestVerificationToken input,
 * stores it and reports it. clearToken empties the field so the next getToken fetches again; the
 * other classes call it on each failure. No failure is retried here, and the caller gets a fixed
 * message.
 */
package com.evsafen.bus.data.city.taipei;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.HashMap;

public class JieBusTaipeiTokenDAO{
    /**
     * Two getToken calls made while this is empty each start their own fetch, and the later
     * response overwrites the earlier one.
     */
    private static String token = "";
    public static void clearToken(){
        token = "";
    }
    public static void getToken(final JieResponse response){
        if(token.equals("")){
            JiePrint.print("https://ebus.gov.taipei");
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.101 Safari/537.36");
            JieHttpClient.get("https://ebus.gov.taipei", headers, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        // The token is stored before the callback runs, so a getToken call made
                        // inside that callback gets the cached value without another fetch.
                        token = JieStringTools.substringAfterFromTo(object.toString(), "__RequestVerificationToken\" type=\"hidden\" value=\"", "\"");
                        JiePrint.print("token received");
                        response.onSuccess(token);
                    } catch (Exception e) {
                        getTokenFailure(e.getLocalizedMessage(), response);
                    }
                }
                @Override
                public void onFailure(String errorMessage, JiePassObject passObject) {
                    getTokenFailure(errorMessage, response);
                }
            });
        }else{
            response.onSuccess(token);
        }
    }
    private static void getTokenFailure(String errorMessage, JieResponse response){
        JiePrint.print("無法取得連線："+errorMessage);
        response.onFailure("無法取得連線");
    }
}
