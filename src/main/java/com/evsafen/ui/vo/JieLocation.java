package com.evsafen.ui.vo;

/**
 * 地點
 */
public class JieLocation {
    public String name = "";
    /**
     * city may stay empty. JieWeatherMainActivity then falls back to name.
     */
    public String city = "";
    public double lat = 0;
    public double lng = 0;
    // 地圖標記的圖示與顏色
    public int iconResource = 0;
    public int color = 0;
    // 路線規劃方式：driving、walking、transit…
    public String directionsMode = "transit";

    /**
     * Constructors leave name and city as "" unless they are given, and coordinates as 0 and 0.
     */
    public JieLocation() {
    }

    public JieLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public JieLocation(String name, double lat, double lng) {
        this(lat, lng);
        this.name = name;
    }

    public JieLocation(String name, String city, double lat, double lng) {
        this(name, lat, lng);
        this.city = city;
    }
}
