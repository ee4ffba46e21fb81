/*
 * Chooses the nearby-stop source from JieBusCityDAO.currentCity and turns a stop into a map
 * location with the bus icon. Unlike the route dispatchers, this one has no INTER_CITY case.
 * Inter-city and any unlisted value therefore both reach the inter-city stop DAO through default.
 */
package com.evsafen.bus.data;

import com.evsafen.bus.data.city.interCity.JieBusInterCityStopDAO;
import com.evsafen.bus.data.city.kaohsiung.JieBusKaohsiungStopDAO;
import com.evsafen.bus.data.city.keelung.JieBusKeelungStopDAO;
import com.evsafen.bus.data.city.kinmen.JieBusKinmenStopDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangStopDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungStopDAO;
import com.evsafen.bus.data.city.tainan.JieBusTainanStopDAO;
import com.evsafen.bus.data.city.taipei.JieBusTaipeiStopDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

/**
 * 站牌資料層，取得各縣市附近站牌清單。
 */
public class JieBusStopDAO {

    /**
     * Results reach the caller only through response, which the chosen city DAO delivers; this
     * method passes the location on unchanged and returns nothing.
     */
    public static void getNearStopList(JieLocation location, JieResponse response) {
        switch (JieBusCityDAO.currentCity) {
            default:
                JieBusInterCityStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.KAOHSIUNG:
                JieBusKaohsiungStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.KEELUNG:
                JieBusKeelungStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.TAOYUAN:
                JieBusTaoyuanStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.TAIPEI:
                JieBusTaipeiStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.TAICHUNG:
                JieBusTaichungStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.TAINAN:
                JieBusTainanStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.LIENCHIANG_COUNTY:
                JieBusLienchiangStopDAO.getNearStopList(location, response);
                break;

            case JieBusCityDAO.KINMEN_COUNTY:
                JieBusKinmenStopDAO.getNearStopList(location, response);
                break;
        }
    }

    /**
     * Copies the stop's name and coordinates into a fresh JieLocation and tags it with the bus
     * drawable, so every stop built here carries the same icon.
     */
    public static JieLocation getStopLocation(JieBusStop stop) {
        JieLocation location = new JieLocation(stop.name, stop.lat, stop.lng);
        location.iconResource = R.drawable.ic_bus;
        return location;
    }
}
