package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * POST with a raw text body (for example JSON); the twin of JieHttpClient.post, with its own
 * shared client.
 */
public class JieHttpClientPayload {

    /**
     * Shared by all calls of this class and separate from the client in JieHttpClient.
     */
    private static HttpClient httpClient = JieSSLSocketFactory.createHttpClient();

    /**
     * 重新建立HttpClient
     */
    public static void renewClient() {
        // Only the shared client is replaced. The timeout set by earlier calls is not carried
        // over.
        httpClient = JieSSLSocketFactory.createHttpClient();
    }

    public static void post(final String urlString, final HashMap<String, String> urlHeaders, final String payload, final JieResponse response) {
        post(urlString, urlHeaders, payload, response, JieHttpClient.DEFAULT_TIMEOUT);
    }

    /**
     * The body is sent as UTF-8; its content type comes from urlHeaders. On success the callback
     * receives the response text, otherwise "Status code = " plus the code or the I/O error.
     */
    public static void post(final String urlString, final HashMap<String, String> urlHeaders, final String payload,
                            final JieResponse response, final int timeOut) {

        // Offline, the failure callback runs at once on the calling thread and no request is made.
        if (EvsaFenTools.isConnectedNetwork()) {
            new JieLoader() {
                private String responseString;
                // Starts empty. If an IOException has no message, it becomes null, and onFailure
                // gets null.
                private String errorMessage = "";

                @Override
                public void load() {
                    HttpPost request = new HttpPost(urlString);

                    // Headers are optional. Without a Content-Type entry the body goes out with no
                    // type of its own.
                    if (urlHeaders != null) {
                        for (Map.Entry<String, String> entry : urlHeaders.entrySet()) {
                            request.setHeader(entry.getKey(), entry.getValue());
                        }
                    }

                    // A null payload sends a POST with no body.
                    if (payload != null) {
                        request.setEntity(new StringEntity(payload, JieHttpClient.ENCODING_UTF8));
                    }

                    try {
                        // Written into the shared client's params, so it remains for later calls
                        // until another call changes it. Only the connection timeout is set here.
                        HttpConnectionParams.setConnectionTimeout(
                                httpClient.getParams(), timeOut);
                        HttpResponse httpResponse = httpClient.execute(request);

                        // Only 200 counts as success. For example, 201 or 204 ends in onFailure
                        // with "Status code = 201".
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            this.responseString = EntityUtils.toString(httpResponse.getEntity(), JieHttpClient.ENCODING_UTF8);
                        } else {
                            this.errorMessage = "Status code = " + httpResponse.getStatusLine().getStatusCode();
                        }

                    } catch (IOException e) {
                        this.errorMessage = e.getMessage();
                    }
                }

                @Override
                public void complete() {
                    // responseString stays null on every failure path, so exactly one of the two
                    // callbacks runs.
                    if (this.responseString != null)
                        response.onSuccess(this.responseString);
                    else
                        response.onFailure(this.errorMessage);
                }
            };
        } else
            response.onFailure("目前沒有網路連線");
    }
}
