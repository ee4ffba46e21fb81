package com.evsafen.weather.activity;

import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;
import com.evsafen.weather.data.JieWeatherTaiwanDAO;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

/**
 * 主頁：在工具列顯示使用者預設城市的天氣
 */
public class JieWeatherMainActivity extends JieUIMainActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        // The weather is only fetched after the base page has been set up.
        getWeather();
    }

    private void getWeather() {
        JieWeatherTaiwanDAO.getWeatherList(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // The city is read when the list arrives, after the subclass has set the default
                // location; a default location made from a city name keeps that name in name.
                JieLocation location = JieLocationTools.userLocation;
                // If city is empty, name is used. The variable is final because the tips callback
                // reads it.
                final String city = (location.city != null && !location.city.equals("")) ? location.city : location.name;

                // The data is assumed to be an ArrayList of JieWeather.
                for (JieWeather weather : (ArrayList<JieWeather>) data) {
                    // Null entries are skipped. If several entries match the city, the last one's
                    // icon is the one that stays.
                    if (weather != null && weather.city.equals(city)) {
                        int iconResource = JieWeatherTaiwanDAO.getWeatherIconResource(weather);
                        // An icon resource of 0 means no icon is known, and the toolbar icon is
                        // left as it was.
                        if (iconResource != 0 && getSupportActionBar() != null) {
                            getSupportActionBar().setIcon(iconResource);
                        }
                    }
                }

                // Tips are requested even when no entry matched the city.
                JieWeatherTaiwanDAO.getWeatherTips(city, new JieResponse() {
                    @Override
                    public void onSuccess(Object tips, JiePassObject passObject) {
                        setSubtitle(city + " " + tips);
                    }

                    @Override
                    public void onFailure(String message, JiePassObject passObject) {
                    }
                });
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // A failed list is only logged, leaving no icon and no subtitle.
                JiePrint.print(message);
            }
        });
    }
}
