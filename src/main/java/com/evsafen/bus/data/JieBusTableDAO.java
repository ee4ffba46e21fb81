/*
 * Fetches arrival tables through a per-city table DAO picked from JieBusCityDAO.currentCity. It
 * also supplies two display helpers: a colour for an arrival status string and a refresh interval
 * per city. Inter-city and any unlisted city use the default branch in both getTable and
 * getTableUpdateTime.
 */
package com.evsafen.bus.data;

import com.evsafen.bus.data.city.interCity.JieBusInterCityTableDAO;
import com.evsafen.bus.data.city.kaohsiung.JieBusKaohsiungTableDAO;
import com.evsafen.bus.data.city.keelung.JieBusKeelungTableDAO;
import com.evsafen.bus.data.city.kinmen.JieBusKinmenTableDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangTableDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungTableDAO;
import com.evsafen.bus.data.city.tainan.JieBusTainanTableDAO;
import com.evsafen.bus.data.city.taipei.JieBusTaipeiTableDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;

/**
 * 時刻表資料層，依縣市取得公車到站資訊。
 */
public class JieBusTableDAO {

    /**
     * This is an instance method, unlike the other dispatchers, and it builds a new city DAO on
     * every call. Any per-instance state in those DAOs therefore starts fresh for each request.
     * The result arrives only through response.
     */
    public void getTable(JieBusRoute route, JieResponse response) {
        switch (JieBusCityDAO.currentCity) {
            default:
                new JieBusInterCityTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.KAOHSIUNG:
                new JieBusKaohsiungTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.KEELUNG:
                new JieBusKeelungTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.TAOYUAN:
                new JieBusTaoyuanTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.TAIPEI:
                new JieBusTaipeiTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.TAICHUNG:
                new JieBusTaichungTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.TAINAN:
                new JieBusTainanTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.LIENCHIANG_COUNTY:
                new JieBusLienchiangTableDAO().getTable(route, response);
                break;

            case JieBusCityDAO.KINMEN_COUNTY:
                new JieBusKinmenTableDAO().getTable(route, response);
                break;
        }
    }

    public static int getStopStatusColor(String status) {
        int color = JieColor.gray;

        // Order matters: 逾時 contains 時, so it must be tested before the time check, or an overdue
        // status would turn light green. Strings that match no keyword keep the default gray.
        if (status.contains("逾時")) {
            color = JieColor.grayLight;
        } else if (status.contains("時") || status.contains("分") || status.contains(":")) {
            color = JieColor.lightGreen;
        } else if (status.contains("將")) {
            color = JieColor.orange;
        } else if (status.contains("進")) {
            color = JieColor.red;
        } else if (status.contains("剛")) {
            color = JieColor.pink;
        } else if (status.contains("載")) {
            color = JieColor.grayLight;
        }

        return color;
    }

    /**
     * Returns 20 for inter-city and any unlisted value, and 15 for each of the eight named cities
     * grouped below.
     */
    public static int getTableUpdateTime() {
        int updateTime;

        switch (JieBusCityDAO.currentCity) {
            default:
                updateTime = 20;
                break;

            case JieBusCityDAO.TAINAN:
            case JieBusCityDAO.KAOHSIUNG:
            case JieBusCityDAO.KEELUNG:
            case JieBusCityDAO.TAOYUAN:
            case JieBusCityDAO.TAIPEI:
            case JieBusCityDAO.TAICHUNG:
            case JieBusCityDAO.LIENCHIANG_COUNTY:
            case JieBusCityDAO.KINMEN_COUNTY:
                updateTime = 15;
                break;
        }

        return updateTime;
    }
}
