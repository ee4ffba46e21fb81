/*
 * Loads Taiwan district locations from a bundled JSON asset, finds the district nearest to a given
 * position, and maps county or city names to fixed coordinates. The asset is parsed once, on the
 * first call to getTaiwanCityLocationList, and the list is cached in a static field that
 * getNearestTaiwanCityLocation reuses. getTaiwanCityLocationByName ignores that cache and answers
 * from a fixed table in the code. A static LatLngBounds is also exposed for callers.
 */
package com.evsafen.ui.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieTaiwanCityLocationDAO {

    /**
     * Stays null until the first call to getTaiwanCityLocationList; after that it holds the one
     * shared list returned to every caller, so changes a caller makes to it are seen by all.
     */
    private static ArrayList<JieLocation> taiwanCityLocationList = null;

    /**
     * LatLngBounds takes the southwest corner first and the northeast corner second, which is the
     * order of these two points.
     */
    public static LatLngBounds taiwanBounds = new LatLngBounds(new LatLng(21.715956, 119.419628), new LatLng(25.37116, 122.138744));

    static public ArrayList<JieLocation> getTaiwanCityLocationList() {
        // Only the first call reads and parses the asset; later calls return the cached instance
        // unchanged.
        if (taiwanCityLocationList == null) {
            taiwanCityLocationList = JieTaiwanCityLocationDAO.parseTaiwanCityLocation(JieIOTools.readAssets("TaiwanCityLocationData.json"));
        }
        return taiwanCityLocationList;
    }

    /**
     * Expects a top-level JSON array whose objects carry district, city, lat and lng; entries keep
     * the order they have in the file.
     */
    private static ArrayList<JieLocation> parseTaiwanCityLocation(String jsonStr) {
        ArrayList<JieLocation> list = new ArrayList<>();

        JieJSONObject json = new JieJSONObject(jsonStr);
        ArrayList<JieJSONObject> jsonArr = json.getJSONArrayList();

        for (JieJSONObject item : jsonArr) {
            JieLocation location = new JieLocation();

            // The district value becomes the location's name, while the county or city goes into
            // the separate city field.
            location.name = item.getString("district");
            location.city = item.getString("city");
            location.lat = item.getDouble("lat");
            location.lng = item.getDouble("lng");

            list.add(location);
        }

        return list;
    }

    /**
     * Linear scan over every cached district that keeps the smallest distance; because the
     * comparison is strict, the first of several equal distances wins, e.g. distances 5, 3, 3 give
     * index 1. If the list is empty, targetIndex stays -1 and get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static JieLocation getNearestTaiwanCityLocation(JieLocation currentLocation) {
        // Going through the getter makes sure the asset is loaded before the loop.
        taiwanCityLocationList = getTaiwanCityLocationList();
        int targetIndex = -1;
        double distance = -1;
        for (int i = 0; i < taiwanCityLocationList.size(); i++) {
            JieLocation desLocation = taiwanCityLocationList.get(i);
            double newDistance = JieLocationTools.getDistanceBetween(currentLocation.lat, currentLocation.lng, desLocation.lat, desLocation.lng);
            // Distances are never negative, so -1 marks "nothing chosen yet" and the first entry
            // is always taken.
            if (distance == -1 || distance > newDistance) {
                distance = newDistance;
                targetIndex = i;
            }
        }
        return taiwanCityLocationList.get(targetIndex);
    }

    /**
     * Each call builds a new JieLocation. A name with no matching case falls back to the default
     * built below, and a null name makes the String switch throw NullPointerException.
     */
    public static JieLocation getTaiwanCityLocationByName(String cityName) {
        // Default result for names that match no case; it equals the first case's entry.
        JieLocation targetJieLocation = new JieLocation("臺北市", 25.0369485, 121.5241361);
        switch (cityName) {
            case "臺北市":
                targetJieLocation = new JieLocation("臺北市", 25.0369485, 121.5241361);
                break;
            case "新北市":
                targetJieLocation = new JieLocation("新北市", 25.0123025, 121.4632665);
                break;
            case "桃園市":
                targetJieLocation = new JieLocation("桃園市", 24.9931569, 121.2988176);
                break;
            case "臺中市":
                targetJieLocation = new JieLocation("臺中市", 24.1477358, 120.6736482);
                break;
            case "臺南市":
                targetJieLocation = new JieLocation("臺南市", 23.1517993, 120.109682);
                break;
            case "高雄市":
                targetJieLocation = new JieLocation("高雄市", 22.6199423, 120.306765);
                break;
            case "宜蘭縣":
                targetJieLocation = new JieLocation("宜蘭縣", 24.7307143, 121.7609277);
                break;
            case "新竹縣":
                targetJieLocation = new JieLocation("新竹縣", 24.8268792, 121.010715);
                break;
            case "苗栗縣":
                targetJieLocation = new JieLocation("苗栗縣", 24.564855, 120.8185503);
                break;
            case "彰化縣":
                targetJieLocation = new JieLocation("彰化縣", 24.0728834, 120.5431642);
                break;
            case "南投縣":
                targetJieLocation = new JieLocation("南投縣", 23.9026792, 120.6883204);
                break;
            case "雲林縣":
                targetJieLocation = new JieLocation("雲林縣", 23.6992302, 120.524139);
                break;
            case "嘉義縣":
                targetJieLocation = new JieLocation("嘉義縣", 23.4586628, 120.2907802);
                break;
            case "屏東縣":
                targetJieLocation = new JieLocation("屏東縣", 22.6830359, 120.4857797);
                break;
            case "臺東縣":
                targetJieLocation = new JieLocation("臺東縣", 22.7556232, 121.148087);
                break;
            case "花蓮縣":
                targetJieLocation = new JieLocation("花蓮縣", 23.9848034, 121.5896353);
                break;
            case "澎湖縣":
                targetJieLocation = new JieLocation("澎湖縣", 23.5711899, 119.5793157);
                break;
            case "金門縣":
                targetJieLocation = new JieLocation("金門縣", 24.4324, 118.3171);
                break;
            case "連江縣":
                targetJieLocation = new JieLocation("連江縣", 26.0454961, 120.1112764);
                break;
            case "基隆市":
                targetJieLocation = new JieLocation("基隆市", 25.125275, 121.736731);
                break;
            case "新竹市":
                targetJieLocation = new JieLocation("新竹市", 24.7929029, 120.9493054);
                break;
            case "嘉義市":
                targetJieLocation = new JieLocation("嘉義市", 23.4812683, 120.4514065);
                break;
        }
        return targetJieLocation;
    }

}
