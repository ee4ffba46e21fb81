/*
 * Downloads a county forecast dataset from the CWA open data API, parses it into JieWeather
 * objects and caches them by city name in the static weatherMap. getWeatherList sends the request
 * with the current API key, retries on the backup key after a rate-limit error, and returns the
 * cached entries in the fixed cityArray order. getWeatherTips reads the same cache, so it only has
 * data after a successful getWeatherList. getWeatherIconResource picks an icon from a weather
 * description string.
 */
package com.evsafen.weather.data;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;
import java.util.HashMap;

public class JieWeatherTaiwanDAO {

    private static final String apiKey = "YOUR_CWA_API_KEY";
    private static final String backupApiKey = "YOUR_CWA_BACKUP_API_KEY";
    /**
     * Shared across all calls; back on the primary key once the backup key hits its limit too.
     */
    private static String currentApiKey = apiKey;

    /**
     * Fixes both the set and the order of cities that parseWeatherList returns.
     */
    private static final String[] cityArray = {"臺北市", "新北市", "桃園市", "臺中市", "臺南市", "高雄市", "基隆市", "新竹市", "新竹縣", "苗栗縣", "彰化縣", "南投縣", "雲林縣", "嘉義市", "嘉義縣", "屏東縣", "宜蘭縣", "花蓮縣", "臺東縣", "澎湖縣", "金門縣", "連江縣"};
    /**
     * Filled by parseWeatherList and read by getWeatherTips; because it is static, entries persist
     * across calls and a city's entry is replaced only when a later response names it again.
     */
    private static final HashMap<String, JieWeather> weatherMap = new HashMap<>();

    //===================================
    //================ 取得天氣 ===============
    //===================================

    public static void getWeatherList(final JieResponse response) {
        String url = "https://opendata.cwa.gov.tw/api/v1/rest/datastore/F-C0032-001?Authorization=" + currentApiKey;
        JiePrint.print(url.replace(currentApiKey, "****"));
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    // A parse exception goes straight to the failure path; the key-switch logic
                    // below runs only when the HTTP request itself fails.
                    response.onSuccess(parseWeatherList(object.toString()));
                } catch (Exception e) {
                    getWeatherListFail(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                // Switches to the backup key on a 429 of the primary; a 429 of the backup fails and
                // puts later calls back on the primary.
                if (errorMessage.contains("429") && !currentApiKey.equals(backupApiKey)) {
                    JiePrint.print("超出使用上限(切換備用apiKey)");
                    currentApiKey = backupApiKey;
                    // Retries with the same response, so the caller sees only the backup attempt's
                    // result; since the guard excludes the backup key, this recursion happens at
                    // most once per call.
                    getWeatherList(response);
                } else {
                    if (errorMessage.contains("429")) {
                        currentApiKey = apiKey;
                    }
                    getWeatherListFail(errorMessage, response);
                }
            }
        });
    }

    private static ArrayList<JieWeather> parseWeatherList(String rawData) throws Exception {
        JieJSONObject json = new JieJSONObject(rawData);
        ArrayList<JieJSONObject> cityList = json.getObject("records").getJSONArrayList("location");
        // Each location yields one JieWeather; element names other than the five handled are
        // ignored, and fields whose element is absent stay unset.
        for (JieJSONObject city : cityList) {
            JieWeather weather = new JieWeather();
            weather.city = city.getString("locationName");
            ArrayList<JieJSONObject> weatherElementList = city.getJSONArrayList("weatherElement");
            for (JieJSONObject weatherElement : weatherElementList) {
                String elementName = weatherElement.getString("elementName");
                switch (elementName) {
                    case "Wx":
                        ArrayList<JieJSONObject> weatherDescTimeList = weatherElement.getJSONArrayList("time");
                        // Only the first time period of each element is used; an empty time list
                        // throws here, which ends the whole parse in the failure callback.
                        JieJSONObject weatherDescTime = weatherDescTimeList.get(0);
                        JieJSONObject weatherDescValue = weatherDescTime.getObject("parameter");
                        weather.weatherDesc = weatherDescValue.getString("parameterName");
                        break;
                    case "PoP":
                        ArrayList<JieJSONObject> rainTimeList = weatherElement.getJSONArrayList("time");
                        JieJSONObject rainTime = rainTimeList.get(0);
                        JieJSONObject rainValue = rainTime.getObject("parameter");
                        weather.rainProbability = rainValue.getString("parameterName");
                        break;
                    case "MinT":
                        ArrayList<JieJSONObject> minTimeList = weatherElement.getJSONArrayList("time");
                        JieJSONObject minTemperatureTime = minTimeList.get(0);
                        JieJSONObject minTemperatureValue = minTemperatureTime.getObject("parameter");
                        weather.minTemperature = minTemperatureValue.getString("parameterName");
                        break;
                    case "MaxT":
                        ArrayList<JieJSONObject> maxTimeList = weatherElement.getJSONArrayList("time");
                        JieJSONObject maxTemperatureTime = maxTimeList.get(0);
                        JieJSONObject maxTemperatureValue = maxTemperatureTime.getObject("parameter");
                        weather.maxTemperature = maxTemperatureValue.getString("parameterName");
                        break;
                    case "CI":
                        ArrayList<JieJSONObject> temperatureTimeList = weatherElement.getJSONArrayList("time");
                        JieJSONObject temperatureTime = temperatureTimeList.get(0);
                        JieJSONObject temperatureValue = temperatureTime.getObject("parameter");
                        weather.temperatureDesc = temperatureValue.getString("parameterName");
                        break;
                }
            }
            // Keyed by locationName, so a duplicate name in one response keeps the last one, and
            // entries already put stay cached even if a later location throws.
            weatherMap.put(weather.city, weather);
        }
        ArrayList<JieWeather> weatherList = new ArrayList<>();
        // Follows cityArray rather than response order: if the API lists 高雄市 first, it still lands
        // at index 5. A city missing from this response comes back with older cached data, or as
        // null if it was never cached.
        for (String city : cityArray) {
            weatherList.add(weatherMap.get(city));
        }
        return weatherList;
    }

    public static void getWeatherListFail(String errorMessage, JieResponse response) {
        JiePrint.print("無法取得天氣資訊 = " + errorMessage);
        response.onFailure("無法取得天氣資訊");
    }

    //===================================
    //=============== 取得天氣提示 ===============
    //===================================

    public static void getWeatherTips(final String city, final JieResponse response) {
        // Answers only for a city already cached; for any other name no callback is made at all.
        JieWeather weather = weatherMap.get(city);
        if (weather != null) {
            // For example 多雲, 24, 30 and 舒適 give "多雲 24℃-30℃ 舒適".
            String weatherTips = weather.weatherDesc + " " + weather.minTemperature + "℃-" + weather.maxTemperature + "℃ " + weather.temperatureDesc;
            response.onSuccess(weatherTips);
        }
    }

    //==================================
    //=============== 取得天氣圖 ===============
    //==================================

    public static int getWeatherIconResource(JieWeather weather) {
        // Checks run top to bottom and the first match wins, so rain terms are tested before cloud
        // and sun terms. For example, 多雲短暫陣雨 contains 雨 and 短暫 but not 晴, so it reaches the
        // ic_weather_rain branch.
        if (weather.weatherDesc.contains("雨") && weather.weatherDesc.contains("晴")) {
            return R.drawable.ic_weather_rain_sun;
        } else if (weather.weatherDesc.contains("雨") && weather.weatherDesc.contains("短暫") && weather.weatherDesc.contains("晴")) {
            return R.drawable.ic_weather_rain_sun;
        } else if (weather.weatherDesc.contains("雨") && weather.weatherDesc.contains("短暫")) {
            return R.drawable.ic_weather_rain;
        } else if (weather.weatherDesc.contains("雨")) {
            return R.drawable.ic_weather_rain_umbrella;
        } else if (weather.weatherDesc.contains("多雲時晴")) {
            return R.drawable.ic_weather_cloudy_sun;
        } else if (weather.weatherDesc.contains("晴時多雲")) {
            return R.drawable.ic_weather_cloud_sun;
        } else if (weather.weatherDesc.contains("陰")) {
            return R.drawable.ic_weather_cloudy;
        } else if (weather.weatherDesc.contains("多雲")) {
            return R.drawable.ic_weather_cloudy;
        } else if (weather.weatherDesc.contains("晴")) {
            return R.drawable.ic_weather_sunny;
        }
        // 0 means no icon matched; weatherDesc must be non-null, since contains is called on it
        // directly.
        return 0;
    }
}
