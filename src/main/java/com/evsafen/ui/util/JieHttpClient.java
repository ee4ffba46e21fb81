/*
 * Sends HTTP GET and POST requests through one shared Apache HttpClient and reports the outcome
 * asynchronously through JieResponse. The many overloads all lead into one full get and one full
 * post. Their defaults are UTF-8, TYPE_URL and a 15000 ms connection timeout. Each full method
 * first checks the network and, if there is none, calls onFailure right away. Otherwise it creates
 * a JieLoader whose load does the blocking request and stores either a result or an error message
 * in its own fields, and whose complete then calls onSuccess or onFailure. A failed GET replaces
 * the shared client through renewClient before reporting. A failed POST does not.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class JieHttpClient {
    public static final String ENCODING_UTF8 = "utf-8";
    public static final String ENCODING_BIG5 = "big5";
    /**
     * Connection timeout in milliseconds, written to the shared client's params before each
     * request.
     */
    public static final int DEFAULT_TIMEOUT = 15000;
    /**
     * The three TYPE_ values choose what a successful GET hands to onSuccess: the body as a
     * String, the body as a byte[], or the Location of a 302 reply.
     */
    public static final String TYPE_URL = "url";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_REDIRECT_URL = "redirectUrl";
    /**
     * One client is shared by every request, and renewClient swaps in a new one. Settings written
     * to its params, such as the timeout, apply to whichever request runs next, not only the
     * current one.
     */
    private static HttpClient httpClient = JieSSLSocketFactory.createHttpClient();

    /**
     * 重新建立HttpClient
     */
    public static void renewClient() {
        // A request already running keeps the client object it started with, because each request
        // reads the field only when it executes.
        httpClient = JieSSLSocketFactory.createHttpClient();
    }

    /**
     * Passes null headers on to the header overload, which fills in UTF-8, TYPE_URL and the
     * default timeout.
     */
    public static void get(final String urlString, final JieResponse response) {
        get(urlString, null, response);
    }

    public static void get(final String urlString, final JieResponse response, final String encoding) {
        get(urlString, null, response, encoding, TYPE_URL, DEFAULT_TIMEOUT);
    }

    public static void get(final String urlString, final JieResponse response, final int timeOut) {
        get(urlString, null, response, ENCODING_UTF8, TYPE_URL, timeOut);
    }

    public static void get(final String urlString, final HashMap<String, String> urlHeaders, final JieResponse response) {
        get(urlString, urlHeaders, response, ENCODING_UTF8, TYPE_URL, DEFAULT_TIMEOUT);
    }

    public static void get(final String urlString, final HashMap<String, String> urlHeaders, final JieResponse response, final int timeOut) {
        get(urlString, urlHeaders, response, ENCODING_UTF8, TYPE_URL, timeOut);
    }

    /**
     * Delivers the body as a byte[] instead of a decoded String.
     */
    public static void getFile(final String urlString, final JieResponse response) {
        get(urlString, null, response, ENCODING_UTF8, TYPE_FILE, DEFAULT_TIMEOUT);
    }

    public static void getFile(final String urlString, final HashMap<String, String> urlHeaders, final JieResponse response) {
        get(urlString, urlHeaders, response, ENCODING_UTF8, TYPE_FILE, DEFAULT_TIMEOUT);
    }

    public static void get(final String urlString, final HashMap<String, String> urlHeaders,
                           final JieResponse response, final String encoding, final String type, final int timeOut) {

        // With no network, onFailure runs on the calling thread before get returns, and no loader
        // is created.
        if (EvsaFenTools.isConnectedNetwork()) {
            new JieLoader() {
                private Object responseData;
                // Starts as "", so a request that sets neither field reports onFailure(""). For
                // example, a TYPE_REDIRECT_URL request answered with 200 reads no body, so it ends
                // up here.
                private String errorMessage = "";

                @Override
                public void load() {
                    HttpGet request = new HttpGet(urlString);
                    if (urlHeaders != null) {
                        for (Map.Entry<String, String> entry : urlHeaders.entrySet()) {
                            request.setHeader(entry.getKey(), entry.getValue());
                        }
                    }

                    // Turning redirects off lets a 302 reach the check below so its Location can
                    // be returned. The flag is set on this request only, not on the shared client.
                    if (type.equals(TYPE_REDIRECT_URL))
                        request.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS,
                                false);

                    try {
                        HttpConnectionParams.setConnectionTimeout(
                                httpClient.getParams(), timeOut);
                        HttpResponse httpResponse = httpClient.execute(request);

                        // A 302 is checked before 200 whatever the type. Its Location header value
                        // becomes the result string.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                            this.responseData = httpResponse.getFirstHeader("Location").getValue();
                        } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            // The encoding argument is only a fallback. A charset named in the
                            // response's Content-Type header takes precedence in
                            // EntityUtils.toString.
                            if (type.equals(TYPE_URL))
                                this.responseData = EntityUtils.toString(httpResponse.getEntity(), encoding);
                            else if (type.equals(TYPE_FILE))
                                this.responseData = EntityUtils.toByteArray(httpResponse.getEntity());

                        } else {
                            // For example, a 404 becomes "Status code 404", and JieGoogleSearch
                            // looks for "429" in this text.
                            this.errorMessage = "Status code " + httpResponse.getStatusLine().getStatusCode();
                        }

                    } catch (IOException e) {
                        this.errorMessage = e.getMessage();
                    }
                }

                @Override
                public void complete() {
                    // Success depends only on responseData being non-null, so an empty "" body
                    // still counts as success.
                    if (this.responseData != null) {
                        response.onSuccess(this.responseData);
                    } else {
                        // The shared client is rebuilt before the caller hears of the failure, so
                        // a retry made inside onFailure already uses the new client.
                        renewClient();
                        response.onFailure(this.errorMessage);
                    }
                }
            };
        } else
            response.onFailure("目前沒有網路連線");
    }

    /**
     * Sends no headers, UTF-8 decoding and the default timeout.
     */
    public static void post(final String urlString, final HashMap<String, String> postArguments, final JieResponse jieResponse) {
        post(urlString, null, postArguments, jieResponse);
    }

    public static void post(final String urlString, final HashMap<String, String> urlHeaders,
                            final HashMap<String, String> postArguments, final JieResponse response) {
        post(urlString, urlHeaders, postArguments, response, ENCODING_UTF8, TYPE_URL, DEFAULT_TIMEOUT);
    }

    public static void post(final String urlString, final HashMap<String, String> urlHeaders, final HashMap<String, String> postArguments,
                            final JieResponse response, final String encoding, String type, int timeOut) {

        if (EvsaFenTools.isConnectedNetwork()) {
            new JieLoader() {
                private String responseString;
                private String errorMessage = "";

                @Override
                public void load() {
                    HttpPost request = new HttpPost(urlString);

                    if (urlHeaders != null) {
                        for (Map.Entry<String, String> entry : urlHeaders.entrySet()) {
                            request.setHeader(entry.getKey(), entry.getValue());
                        }
                    }

                    // The map becomes an application/x-www-form-urlencoded body in UTF-8. For
                    // example, {a=1, b=x y} becomes a=1&b=x+y. HashMap iteration order is
                    // unspecified, so parameter order can vary. With a null map the request has no
                    // body.
                    if (postArguments != null) {
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        for (Map.Entry<String, String> entry : postArguments.entrySet()) {
                            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                        }
                        UrlEncodedFormEntity entity = null;
                        try {
                            entity = new UrlEncodedFormEntity(nameValuePairs, ENCODING_UTF8);//使用一個由引數構成的鍊錶來建立一個UrlEncodedFormEntity物件,此編碼器將爲請求的正文生成所需的，以application/x-www-form-urlencoded 的MIME 型別編碼的內容。
                        } catch (UnsupportedEncodingException e) {
                            JiePrint.print(e);
                        }
                        request.setEntity(entity);
                    }

                    try {
                        HttpConnectionParams.setConnectionTimeout(
                                httpClient.getParams(), timeOut);
                        HttpResponse httpResponse = httpClient.execute(request);

                        // POST has no redirect case, so any status other than 200, including 302,
                        // becomes an error message.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            this.responseString = EntityUtils.toString(httpResponse.getEntity(), encoding);
                        } else {
                            // Unlike GET's message, this one includes " = ", as in "Status code =
                            // 500".
                            this.errorMessage = "Status code = " + httpResponse.getStatusLine().getStatusCode();
                        }

                    } catch (IOException e) {
                        this.errorMessage = e.getMessage();
                    }
                }

                @Override
                public void complete() {
                    // A failed POST reports without calling renewClient, so the shared client is
                    // kept.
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
