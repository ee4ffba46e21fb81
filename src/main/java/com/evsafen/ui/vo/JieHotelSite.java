/*
 * Describes one hotel-booking entry for the UI. The constructor picks the icon, title,
 * description, button text, button color and base link from four fixed presets keyed by type.
 * getHotelSiteCityURL then asks JieHotelSiteCityURLDAO for a link specific to a location, passing
 * this whole object so the lookup can see which site it is.
 */
package com.evsafen.ui.vo;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieHotelSiteCityURLDAO;
import com.evsafen.ui.util.JieColor;

public class JieHotelSite {
    public static final int TYPE_HOTELS_COMBINED = 0;
    public static final int TYPE_AGODA = 1;
    public static final int TYPE_BOOKING = 2;
    public static final int TYPE_KLOOK = 3;

    /**
     * Field defaults match the Hotels Combined preset, but the constructor overwrites every one of
     * them, so these initial values are never what a caller sees.
     */
    public int type = TYPE_HOTELS_COMBINED;
    public int iconResource = 0;
    public String title = "";
    public String desc = "";
    public String value = "";
    public int valueBackgroundColor = JieColor.cyan;
    public String url = "";

    /**
     * Any type other than 1, 2 or 3 takes the default branch and gets the Hotels Combined values,
     * while the type field keeps the number passed in; e.g. new JieHotelSite(7) has type 7 with
     * the Hotels Combined title and link.
     */
    public JieHotelSite(int type) {
        this.type = type;

        switch (type) {
            case TYPE_AGODA:
                iconResource = R.drawable.ic_hotel_site_agoda;
                title = "Agoda 訂房網站";
                desc = "國內外特惠住宿線上訂房";
                value = "立即預訂";
                valueBackgroundColor = JieColor.lightGreen;
                url = "https://www.agoda.com/zh-tw/country/taiwan.html?cid=YOUR_AGODA_CID";
                break;
            case TYPE_BOOKING:
                iconResource = R.drawable.ic_hotel_site_booking;
                title = "Booking.com 訂房網站";
                desc = "預訂免付費,免取消手續費";
                value = "立即預訂";
                valueBackgroundColor = JieColor.lightGreen;
                url = "https://www.booking.com/index.html?aid=YOUR_BOOKING_AID";
                break;
            case TYPE_KLOOK:
                iconResource = R.drawable.ic_hotel_site_klook;
                title = "KLOOK客路 訂房網站";
                desc = "精選專案優惠,訂房最便宜";
                value = "立即預訂";
                valueBackgroundColor = JieColor.lightGreen;
                url = "https://affiliate.klook.com/redirect?aid=YOUR_KLOOK_AID&aff_adid=YOUR_KLOOK_ADID&k_site=https%3A%2F%2Fwww.klook.com%2Fzh-TW%2Fhotels%2F";
                break;
            default:
                iconResource = R.drawable.ic_hotel_site_hotelscombined;
                title = "Hotels Combined 比價查詢";
                desc = "全球最大飯店比價搜尋";
                value = "比價查詢";
                valueBackgroundColor = JieColor.cyan;
                url = "https://www.hotelscombined.com/?a_aid=YOUR_HOTELSCOMBINED_AID";
                break;
        }
    }

    /**
     * With a null location the base url is returned. Otherwise the DAO is queried with the city,
     * or with the location name when the city is null or empty, and its answer is returned as is,
     * so the base url is not a fallback once a location is given.
     */
    public String getHotelSiteCityURL(JieLocation location) {
        String url = this.url;
        if(location != null){
            if(location.city != null && !location.city.equals("")){
                url = JieHotelSiteCityURLDAO.getHotelSiteCityURL(this, location.city);
            }else{
                url = JieHotelSiteCityURLDAO.getHotelSiteCityURL(this, location.name);
            }
        }
        return url;
    }
}
