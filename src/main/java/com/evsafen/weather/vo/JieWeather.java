package com.evsafen.weather.vo;

/**
 * 城市天氣資料
 */
public class JieWeather {
    /**
     * Every value is kept as text and is empty when missing. Nothing here parses temperatures.
     */
    public String city = "";
    public String weatherDesc = "";
    public String minTemperature = "";
    public String maxTemperature = "";
    public String rainProbability = "";
    public String temperatureDesc = "";
}
