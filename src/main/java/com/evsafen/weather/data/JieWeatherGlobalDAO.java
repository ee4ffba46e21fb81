/*
 * Fetches one world-weather web page over HTTP and scrapes a single fixed-city JieWeather from its
 * HTML, handing a one-element list to the caller's JieResponse. getWeatherList starts the request
 * and parseWeatherList runs inside the success callback. A failed request and a parse exception
 * both end in getWeatherListFailure.
 */
package com.evsafen.weather.data;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

public class JieWeatherGlobalDAO {

    //=====================================
    //=============== 取得天氣資料 ===============
    //=====================================

    public static void getWeatherList(final JieResponse response) {
        String url = "https://www.cwa.gov.tw/V8/C/W/World/W45007_m.html";
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    // A parse exception takes the same failure path as a network error, so a
                    // malformed page reaches the caller as onFailure instead of escaping the HTTP
                    // callback.
                    response.onSuccess(parseWeatherList(object.toString()));
                } catch (Exception e) {
                    getWeatherListFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                getWeatherListFailure(errorMessage, response);
            }
        });
    }

    private static ArrayList<JieWeather> parseWeatherList(String rawData) throws Exception {
        ArrayList<JieWeather> weatherList = new ArrayList<>();
        JieWeather weather = new JieWeather();
        weather.city = "香港";
        // Each field is cut from the raw HTML between a start marker and an end marker;
        // rainProbability and temperatureDesc are never set for this entry.
        weather.weatherDesc = JieStringTools.substringAfterFromTo(rawData, "alt=\"", "\">");
        weather.minTemperature = JieStringTools.substringAfterFromTo(rawData, "<span class=\"tem-C is-active\">", "&nbsp;");
        // Reads from the first "&nbsp;~&nbsp;" after the minimum, e.g. "25&nbsp;~&nbsp;30</span>"
        // gives 30.
        weather.maxTemperature = JieStringTools.substringAfterFromTo(rawData, "&nbsp;~&nbsp;", "</span>");
        weatherList.add(weather);
        return weatherList;
    }

    public static void getWeatherListFailure(String errorMessage, JieResponse response) {
        // Logs the detailed error but passes only a fixed generic message to the caller.
        JiePrint.print("無法取得天氣資訊 = " + errorMessage);
        response.onFailure("無法取得天氣資訊");
    }

}
