/*
 * Maps the listed city and county names to fixed codes through two parallel arrays, and keeps a
 * counter that turns on backup mode.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.ui.util.JieArrayListTools;

import java.util.ArrayList;

public class JieBusInterCityDAO {
    private static final String[] cityNameArray = new String[]{
            "基隆市", "臺北市", "新北市", "宜蘭縣", "桃園市", "新竹市", "新竹縣", "苗栗縣", "臺中市", "彰化縣", "南投縣", "雲林縣", "嘉義市", "嘉義縣", "臺南市", "高雄市", "屏東縣", "花蓮縣", "臺東縣", "澎湖縣", "金門縣", "連江縣"};
    private static final String[] cityCodeArray = new String[]{
            "10017", "63000", "65000", "10002", "10003", "10018", "10004", "10005", "66000", "10007", "10008", "10009", "10020", "10010", "67000", "64000", "10013", "10015", "10014", "10016", "09020", "09007"};
    /**
     * Public and static, so any code can raise or reset it; backup mode holds once it reaches 3.
     */
    public static int backupModeCount = 0;

    public static boolean isBackupMode() {
        return backupModeCount >= 3;
    }

    public static ArrayList<String> getCityList() {
        return JieArrayListTools.arrayToStringList(cityNameArray);
    }

    /**
     * Matches by exact string equality at the same index in both arrays, so 臺中市 at index 8 gives
     * 66000.
     */
    public static String getCityCodeByCityName(String cityName) {
        // 找不到時回傳第一個城市代碼
        String cityCode = cityCodeArray[0];
        for (int i = 0; i < cityNameArray.length; i++) {
            if (cityName.equals(cityNameArray[i])) {
                cityCode = cityCodeArray[i];
                break;
            }
        }
        return cityCode;
    }
}
