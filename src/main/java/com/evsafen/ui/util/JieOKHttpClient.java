/*
 * Sends a GET with OkHttp on a new thread and passes the body text, or the exception message, to a
 * JieResponse. A new client is built for each call, using one timeout for connect, read and write,
 * 7 seconds by default. The callbacks run on that background thread, not on the UI thread.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JieOKHttpClient {
    /**
     * 使用OkHttp，GET回傳的目標網頁資料，<br/>
     * 若伺服器沒有回應，預設會等待7秒逾時
     *
     * @param url      欲取得資料的網址
     * @param response 取得目標資料後回傳資料的callback
     */
    public static void get(String url, JieResponse response) {
        get(url, response, 7);
    }

    /**
     * 使用OkHttp，GET回傳的目標網頁資料，<br/>
     * 若伺服器沒有回應，可設定逾時時間
     *
     * @param url            欲取得資料的網址
     * @param response       取得目標資料後回傳資料的callback
     * @param timeoutSeconds 設定逾時時間，timeoutSeconds = 0 時為無限時
     */
    public static void get(String url, JieResponse response, int timeoutSeconds) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(url).method("GET", null).build();
        Call call = okHttpClient.newCall(request);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response okHttpResponse = call.execute();
                    // The status code is not checked, so any response with a body counts as
                    // success; a null body or an I/O error goes to onFailure with the exception
                    // message.
                    response.onSuccess(Objects.requireNonNull(okHttpResponse.body()).string());

                } catch (Exception e) {
                    response.onFailure(e.getMessage());
                }
            }
        }).start();
    }
}
