/*
 * Supplies a bearer token for TDX requests. A process-wide cached token is handed straight back;
 * otherwise one of two token endpoints is fetched over HTTP, and the result is cached before the
 * caller's response is notified. getHeadersMap wraps a token into an authorization header.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.util.HashMap;

public class JieTDXTools {
    /**
     * Set on the first expired request and never reset here, so at most one forced refresh happens
     * per process. Later expired calls use the current-token endpoint and keep any cached token.
     */
    public static boolean alreadyUpdatedToken = false;
    private static String token = "";
    public static void getToken(JieResponse response, boolean expired) {
        String url;
        if (!alreadyUpdatedToken) {
            if (expired) {
                alreadyUpdatedToken = true;
                JiePrint.print("已過期需要更新Token");
                // Clearing the cache makes the check below fall through to the HTTP fetch instead
                // of returning the stale token.
                token = "";
                url = "https://token-server.example/TDX_UPDATE_TOKEN.php";
            }else {
                url = "https://token-server.example/TDX_CURRENT_TOKEN.php";
            }
        }else {
            JiePrint.print("已更新過Token不需要再更新");
            url = "https://token-server.example/TDX_CURRENT_TOKEN.php";
        }
        // An empty string means no token is cached; any other value is returned without a network
        // call.
        if (!token.equals("")) {
            response.onSuccess(token);
        }else {
            JiePrint.print(url);
            JieHttpClient.get(url, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    // Cached before notifying the caller, so calls made from inside the callback
                    // hit the cache.
                    token = object.toString();
                    JiePrint.print(JieTDXTools.token);
                    response.onSuccess(JieTDXTools.token);
                }

                @Override
                public void onFailure(String errorMsg, JiePassObject passObject) {
                    getTokenFailure(errorMsg, response);
                }
            });
        }
    }
    private static void getTokenFailure(String errorMsg, JieResponse response) {
        JiePrint.print("無法取得 TDX Token = " + errorMsg);
        // The caller gets a fixed message; the raw error only goes to the log.
        response.onFailure("連線失敗");
    }
    
    public static HashMap<String, String> getHeadersMap(String token) {
        HashMap<String, String> headers = new HashMap<>();
        // For token "abc" the header value is "Bearer abc".
        headers.put("authorization", "Bearer " + token);
        return headers;
    }
}
