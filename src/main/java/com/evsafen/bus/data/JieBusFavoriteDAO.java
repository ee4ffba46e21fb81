/*
 * Stores the user's favorite bus stops separately for each city and asks a city-specific handler
 * for their live status. Every list operation goes through getFavoriteData, which returns a lazily
 * created local store keyed by JieBusCityDAO.currentCity. Switching the current city therefore
 * switches which list is read, added to, reordered or cleared. contains and remove treat two
 * favorites as the same stop when they share a routeId and either the stopId or the stop name with
 * direction. getFavoriteStatus and getFavoriteUpdateTime branch on the same current city.
 */
package com.evsafen.bus.data;

import com.evsafen.bus.data.city.interCity.JieBusInterCityFavoriteDAO;
import com.evsafen.bus.data.city.kaohsiung.JieBusKaohsiungFavoriteDAO;
import com.evsafen.bus.data.city.keelung.JieBusKeelungFavoriteDAO;
import com.evsafen.bus.data.city.kinmen.JieBusKinmenFavoriteDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangFavoriteDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungFavoriteDAO;
import com.evsafen.bus.data.city.tainan.JieBusTainanFavoriteDAO;
import com.evsafen.bus.data.city.taipei.JieBusTaipeiFavoriteDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusFavoriteDAO {
    /**
     * One JieLocalData per city tag, so each city's store is created once; this class only adds
     * entries and never removes them.
     */
    private final static HashMap<String, JieLocalData> favoriteDataMap = new HashMap<>();

    private static JieLocalData getFavoriteData() {
        if (!JieBusFavoriteDAO.favoriteDataMap.containsKey(JieBusCityDAO.currentCity)) {
            // The file name is the tag followed by Favorite.data, for example TaipeiFavorite.data.
            JieBusFavoriteDAO.favoriteDataMap.put(JieBusCityDAO.currentCity, new JieLocalData(JieBusCityDAO.currentCity + "Favorite.data"));
        }
        return JieBusFavoriteDAO.favoriteDataMap.get(JieBusCityDAO.currentCity);
    }

    public static ArrayList<JieBusFavorite> getList() {
        return (ArrayList<JieBusFavorite>) JieBusFavoriteDAO.getFavoriteData().getDataList(JieBusFavorite.class);
    }

    public static boolean contains(JieBusFavorite favorite) {
        boolean result = false;

        // Scans in list order and stops at the first entry on the same route whose stopId matches,
        // or whose stopName and stopDirection both match.
        for (JieBusFavorite item : JieBusFavoriteDAO.getList()) {
            // 匹配相同路線
            if (item.routeId.equals(favorite.routeId)) {
                // 同一路線，判斷站牌ID是否相同
                if (item.stopId.equals(favorite.stopId)) {
                    result = true;
                    break;
                } else {
                    // 同一路線，判斷站牌名及方向是否相同
                    if (item.stopName.equals(favorite.stopName) && item.stopDirection == favorite.stopDirection) {
                        // 基隆公車不以站牌名及方向比對，停止搜尋
                        if (!favorite.routeCity.equals(JieBusCityDAO.KEELUNG)) {
                            result = true;
                        }
                        break;
                    }
                }
            }
        }

        return result;
    }

    public static void insert(JieBusFavorite favorite) {
        JieBusFavoriteDAO.getFavoriteData().insert(favorite);
    }

    public static void remove(JieBusFavorite favorite) {
        int index = -1;

        // This overwrites the caller's object, so the exact-match check below compares it with 載入中
        // as its status rather than the live status it carried. The caller also sees the change.
        favorite.stopStatus = "載入中";

        if (JieBusFavoriteDAO.getFavoriteData().contains(favorite)) {
            // 完全相符，直接刪除
            JiePrint.print("符合全部條件直接刪除");
            JieBusFavoriteDAO.getFavoriteData().remove(favorite);
        } else {
            // 部份條件相符，找出位置刪除
            ArrayList<JieBusFavorite> favoriteList = JieBusFavoriteDAO.getList();

            // The fallback uses the same route and stop rules as contains, without the Keelung
            // exception. It removes only the first matching position; with no match the store is
            // left unchanged.
            for (int k = 0; k < favoriteList.size(); k++) {
                JieBusFavorite otherFavorite = favoriteList.get(k);
                if (otherFavorite.routeId.equals(favorite.routeId)) {
                    if (otherFavorite.stopId.equals(favorite.stopId)) {
                        JiePrint.print("符合部份條件A刪除");
                        index = k;
                        break;
                    } else if (otherFavorite.stopName.equals(favorite.stopName)
                            && otherFavorite.stopDirection == favorite.stopDirection) {
                        JiePrint.print("符合部份條件B刪除");
                        index = k;
                        break;
                    }
                }
            }

            if (index != -1) {
                JieBusFavoriteDAO.getFavoriteData().remove(index);
            }
        }
    }

    /**
     * from and to are positions in getList for the current city.
     */
    public static void swap(int from, int to) {
        JieBusFavoriteDAO.getFavoriteData().swap(from, to);
    }

    public static void clear() {
        JieBusFavoriteDAO.getFavoriteData().clear();
    }

    /**
     * The handler for currentCity fetches live status and delivers it through response. INTER_CITY
     * and any tag without its own case, such as HSINCHU, fall through to the inter-city handler.
     */
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        switch (JieBusCityDAO.currentCity) {
            case JieBusCityDAO.TAIPEI:
                JieBusTaipeiFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.TAOYUAN:
                JieBusTaoyuanFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.TAICHUNG:
                JieBusTaichungFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.TAINAN:
                JieBusTainanFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.KAOHSIUNG:
                JieBusKaohsiungFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.KEELUNG:
                JieBusKeelungFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.LIENCHIANG_COUNTY:
                JieBusLienchiangFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.KINMEN_COUNTY:
                JieBusKinmenFavoriteDAO.getFavoriteStatus(favoriteList, response);
                break;
            case JieBusCityDAO.INTER_CITY:
            default:
                JieBusInterCityFavoriteDAO.getFavoriteStatus(favoriteList, response);
        }
    }

    /**
     * Gives 15 for the eight tags that have dedicated handlers in getFavoriteStatus and 20 for
     * every other tag, which is served by the inter-city handler.
     */
    public static int getFavoriteUpdateTime() {
        int result;
        switch (JieBusCityDAO.currentCity) {
            case JieBusCityDAO.KEELUNG:
            case JieBusCityDAO.TAIPEI:
            case JieBusCityDAO.TAOYUAN:
            case JieBusCityDAO.TAICHUNG:
            case JieBusCityDAO.TAINAN:
            case JieBusCityDAO.KAOHSIUNG:
            case JieBusCityDAO.LIENCHIANG_COUNTY:
            case JieBusCityDAO.KINMEN_COUNTY:
                result = 15;
                break;
            default:
                result = 20;
        }
        return result;
    }

}
