/*
 * Keeps the app's bus-city selection as static state: string tags for the cities, a display label
 * list that lines up with the tags by index, a current city that starts at the default from
 * resources, and a one-entry local store for the last queried city. The favorite and pass classes
 * read currentCity to pick per-city storage and handlers. getCityLabel and getCityTagByLabel
 * convert between tags and labels by substring matching, so the order of the arrays decides which
 * entry wins. setDefaultLocation turns the default tag into a user location through the Taiwan
 * city location lookup.
 */
package com.evsafen.bus.data;

import com.evsafen.bus.R;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;

public class JieBusCityDAO {
    /**
     * Backing store for the last queried city; updateLastQueryCity keeps it at one entry and
     * getLastQueryCity reads that entry.
     */
    private static final JieLocalData lastQueryCityLocalData = new JieLocalData("lastQueryCity.data");

    // 城市
    public final static String INTER_CITY = "InterCity";
    public final static String TAIPEI = "Taipei";
    public final static String NEW_TAIPEI = "NewTaipei";
    public final static String TAOYUAN = "Taoyuan";
    public final static String TAICHUNG = "Taichung";
    public final static String TAINAN = "Tainan";
    public final static String KAOHSIUNG = "Kaohsiung";
    public final static String PINGTUNG_COUNTY = "PingtungCounty";
    public final static String TAITUNG_COUNTY = "TaitungCounty";
    public final static String HUALIEN_COUNTY = "HualienCounty";
    public final static String YILAN_COUNTY = "YilanCounty";
    public final static String KEELUNG = "Keelung";
    public final static String HSINCHU = "Hsinchu";
    public final static String HSINCHU_COUNTY = "HsinchuCounty";
    public final static String MIAOLI_COUNTY = "MiaoliCounty";
    public final static String CHANGHUA_COUNTY = "ChanghuaCounty";
    public final static String NANTOU_COUNTY = "NantouCounty";
    public final static String YUNLIN_COUNTY = "YunlinCounty";
    public final static String CHIAYI = "Chiayi";
    public final static String CHIAYI_COUNTY = "ChiayiCounty";
    public final static String KINMEN_COUNTY = "KinmenCounty";
    public final static String LIENCHIANG_COUNTY = "LienchiangCounty";
    public final static String PENGHU_COUNTY = "PenghuCounty";
    /**
     * TAIWAN, NEW_TAIPEI, HSINCHU_COUNTY and CHIAYI_COUNTY have no slot in cityArray. The last
     * three still get a label in getCityLabel because they contain Taipei, Hsinchu or Chiayi.
     * TAIWAN contains none of the tags and yields an empty label.
     */
    public final static String TAIWAN = "Taiwan";
    /**
     * Parallel to cityLabelArray: both hold 20 entries, and index k of one names the same city as
     * index k of the other. Adding, removing or reordering a city must be done in both arrays
     * together. The order also sets which tag wins a substring lookup in getCityLabel.
     */
    public static String[] cityArray = {
            // 公路客運
            JieBusCityDAO.INTER_CITY,
            // 六大都會
            JieBusCityDAO.TAIPEI,
            JieBusCityDAO.TAOYUAN,
            JieBusCityDAO.TAICHUNG,
            JieBusCityDAO.TAINAN,
            JieBusCityDAO.KAOHSIUNG,
            // 其他縣市
            JieBusCityDAO.KEELUNG,              // 基隆市
            JieBusCityDAO.HSINCHU,              // 新竹市
            JieBusCityDAO.MIAOLI_COUNTY,        // 苗栗縣
            JieBusCityDAO.CHANGHUA_COUNTY,      // 彰化縣
            JieBusCityDAO.NANTOU_COUNTY,        // 南投縣
            JieBusCityDAO.YUNLIN_COUNTY,        // 雲林縣
            JieBusCityDAO.CHIAYI,               // 嘉義市
            JieBusCityDAO.PINGTUNG_COUNTY,      // 屏東縣
            JieBusCityDAO.YILAN_COUNTY,         // 宜蘭縣
            JieBusCityDAO.HUALIEN_COUNTY,       // 花蓮縣
            JieBusCityDAO.TAITUNG_COUNTY,       // 臺東縣
            JieBusCityDAO.PENGHU_COUNTY,        // 澎湖縣
            JieBusCityDAO.KINMEN_COUNTY,        // 金門縣
            JieBusCityDAO.LIENCHIANG_COUNTY,    // 連江縣
    };
    // 縣市兩者樣式一致的歸在一起
    public static String[] cityWithCountyArray = {
            JieBusCityDAO.HSINCHU,       //新竹市 | 新竹縣
            JieBusCityDAO.CHIAYI         //嘉義市 | 嘉義縣
    };
    // 顯示
    public static String[] cityLabelArray = {
            // 公路客運
            "公路客運",
            // 六大都會
            "大臺北",
            "桃園市",
            "臺中市",
            "臺南市",
            "高雄市",
            // 其他縣市
            "基隆市",
            "新竹縣市",
            "苗栗縣",
            "彰化縣",
            "南投縣",
            "雲林縣",
            "嘉義縣市",
            "屏東縣",
            "宜蘭縣",
            "花蓮縣",
            "臺東縣",
            "澎湖縣",
            "金門縣",
            "連江縣"
    };

    public static String defaultCity;
    /**
     * The city the user is browsing, starting equal to defaultCity. JieBusFavoriteDAO and
     * JieBusPassDAO switch on it on every call, so changing it redirects their later reads and
     * writes.
     */
    public static String currentCity;

    static {
        defaultCity = JieResource.getString(R.string.defaultBusCity);
        currentCity = JieBusCityDAO.defaultCity;
    }

    /**
     * Sets JieLocationTools.userLocation from the Chinese name matching defaultCity. TAIPEI,
     * INTER_CITY and any tag without a case match nothing here, so userLocation keeps whatever
     * value it already had when the log line reads its name.
     */
    public static void setDefaultLocation() {
        switch (JieBusCityDAO.defaultCity) {
            case JieBusCityDAO.TAOYUAN:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("桃園市");
                break;
            case JieBusCityDAO.TAICHUNG:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("臺中市");
                break;
            case JieBusCityDAO.TAINAN:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("臺南市");
                break;
            case JieBusCityDAO.KAOHSIUNG:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("高雄市");
                break;
            case JieBusCityDAO.KEELUNG:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("基隆市");
                break;
            case JieBusCityDAO.HSINCHU:
                // HSINCHU and CHIAYI resolve to the city location (新竹市, 嘉義市), even though their
                // display labels cover both the city and the county.
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("新竹市");
                break;
            case JieBusCityDAO.MIAOLI_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("苗栗縣");
                break;
            case JieBusCityDAO.CHANGHUA_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("彰化縣");
                break;
            case JieBusCityDAO.NANTOU_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("南投縣");
                break;
            case JieBusCityDAO.YUNLIN_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("雲林縣");
                break;
            case JieBusCityDAO.CHIAYI:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("嘉義市");
                break;
            case JieBusCityDAO.PINGTUNG_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("屏東縣");
                break;
            case JieBusCityDAO.YILAN_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("宜蘭縣");
                break;
            case JieBusCityDAO.HUALIEN_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("花蓮縣");
                break;
            case JieBusCityDAO.TAITUNG_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("臺東縣");
                break;
            case JieBusCityDAO.PENGHU_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("澎湖縣");
                break;
            case JieBusCityDAO.KINMEN_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("金門縣");
                break;
            case JieBusCityDAO.LIENCHIANG_COUNTY:
                JieLocationTools.userLocation = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName("連江縣");
                break;
        }
        JiePrint.print("預設定位：" + JieLocationTools.userLocation.name);
    }

    /**
     * True only when currentCity is exactly HSINCHU or CHIAYI, the tags whose label stands for a
     * city and its county together. HSINCHU_COUNTY gives false because the match is on the whole
     * string.
     */
    public static boolean isCityWithCounty() {
        return JieArrayListTools.arrayToList(cityWithCountyArray).contains(currentCity);
    }

    /**
     * Finds the first cityArray entry that the argument contains as a substring and returns
     * cityLabelArray at the same index; no hit gives an empty string. Example: HsinchuCounty
     * contains Hsinchu at index 7, giving 新竹縣市, and NewTaipei contains Taipei at index 1, giving
     * 大臺北.
     */
    public static String getCityLabel(String city) {
        // 搜尋縣市列表對應選擇的位置
        int index = -1;
        for (int k = 0; k < cityArray.length; k++) {
            if (city.contains(cityArray[k])) {
                index = k;
                break;
            }
        }
        if (index != -1) {
            return cityLabelArray[index];
        } else {
            return "";
        }
    }

    /**
     * Reverse of getCityLabel: it normalises the label, then returns the tag at the index of the
     * first cityLabelArray entry that contains it. Because index starts at 0, a label that matches
     * nothing returns INTER_CITY.
     */
    public static String getCityTagByLabel(String label) {
        // 簡稱處理，例如：新北市→臺北
        if (label.contains("北")) {
            // Any label containing 北 becomes 臺北, which is a substring of 大臺北 at index 1, so 臺北市
            // and 新北市 both give TAIPEI.
            label = "臺北";
        } else if (label.contains("新竹")) {
            // 新竹市 is not a substring of 新竹縣市, so every 新竹 label is cut to 新竹, which matches index
            // 7 for either the city or the county. The 嘉義 branch does the same for index 12.
            label = "新竹";
        } else if (label.contains("嘉義")) {
            label = "嘉義";
        }
        int index = 0;
        for (int k = 0; k < cityLabelArray.length; k++) {
            // An empty label is contained in every entry and stops at index 0.
            if (cityLabelArray[k].contains(label)) {
                index = k;
                break;
            }
        }
        return cityArray[index];
    }

    public static String getCurrentCityLabel() {
        return getCityLabel(currentCity);
    }

    public static void updateLastQueryCity(String city) {
        JieLocalData localData = JieBusCityDAO.lastQueryCityLocalData;
        // Clearing before inserting keeps the store at a single entry, which getLastQueryCity
        // reads as item 0.
        localData.clear();
        localData.insert(city);
    }

    // 取得前次查詢時的縣市，無紀錄時為臺北
    public static String getLastQueryCity() {
        JieLocalData localData = JieBusCityDAO.lastQueryCityLocalData;
        if (localData.getDataList().size() > 0) {
            return localData.getDataList().get(0);
        } else {
            return JieBusCityDAO.TAIPEI;
        }
    }

}
