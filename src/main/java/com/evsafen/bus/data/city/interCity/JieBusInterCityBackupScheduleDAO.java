/*
 * Finds the next departure time for a stop from bundled timetable JSON. preloadScheduleSourceData
 * reads the asset files into a static cache in a fixed order: inter-city, then the current city,
 * then its county. getSchedule only reads that cache, so it returns null until the inter-city file
 * has been preloaded. Lookups fall back through the same three sources, and parseSchedule scans
 * each source as raw text instead of parsing it as JSON.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.HashMap;
import java.util.Locale;

public class JieBusInterCityBackupScheduleDAO {
    /**
     * Cache of raw asset text keyed by city tag, or by city tag plus "County". It is static, so
     * every caller shares it, and only getScheduleSourceData fills it.
     */
    private static final HashMap<String, String> scheduleSourceDataMap = new HashMap<>();

    /**
     * Chains the loads so each one starts only after the previous one completes. The callback
     * fires once, after the last needed source is cached, and the county file is loaded only when
     * isCityWithCounty is true.
     */
    public static void preloadScheduleSourceData(JieCallback callback) {
        getScheduleSourceData(JieBusCityDAO.INTER_CITY, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                if (JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)) {
                    callback.onComplete();
                } else {
                    getScheduleSourceData(JieBusCityDAO.currentCity, new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            if (JieBusCityDAO.isCityWithCounty()) {
                                getScheduleSourceData(JieBusCityDAO.currentCity + "County", new JieCallback() {
                                    @Override
                                    public void onComplete(Object result, JiePassObject passObject) {
                                        callback.onComplete();
                                    }
                                });
                            } else {
                                callback.onComplete();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Reads the asset path cityTag/BusSchedulecityTag.json, so tag X gives X/BusScheduleX.json.
     * JieLoader's load stores the text and its complete passes the text on. Because the cache
     * check tests for null, a read that yields null is not treated as cached and is read again on
     * the next call.
     */
    private static void getScheduleSourceData(String cityTag, JieCallback callback) {
        String scheduleSourceData = scheduleSourceDataMap.get(cityTag);
        if (scheduleSourceData == null) {
            new JieLoader() {
                private String scheduleSourceData;
                @Override
                public void load() {
                    scheduleSourceData = JieIOTools.readAssets(cityTag + "/" + "BusSchedule" + cityTag + ".json");
                    scheduleSourceDataMap.put(cityTag, scheduleSourceData);
                }
                @Override
                public void complete() {
                    callback.onComplete(scheduleSourceData);
                }
            };
        } else {
            //退回資料
            callback.onComplete(scheduleSourceData);
        }
    }
    /**
     * Tries inter-city data, then the current city, then the county, and stops at the first hit.
     * The county is tried only when the city source is cached and gave nothing. A hit gets "發車"
     * appended, so 08:30 becomes 08:30發車.
     */
    public static String getSchedule(String stopName, String routeId, int direction) {
        String scheduleSourceData = scheduleSourceDataMap.get(JieBusCityDAO.INTER_CITY);
        String schedule = null;
        if (scheduleSourceData == null) {
            JiePrint.print("尚未載入ScheduleSourceData");
        } else {
            String intercitySchedule = parseSchedule(stopName, routeId, direction, scheduleSourceData);
            if (intercitySchedule != null) {
                schedule = intercitySchedule;
            }
            if (schedule == null) {
                if (!JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)) {
                    String cityScheduleSource = scheduleSourceDataMap.get(JieBusCityDAO.currentCity);
                    if (cityScheduleSource != null) {
                        String citySchedule = parseSchedule(stopName, routeId, direction, cityScheduleSource);
                        if (citySchedule != null) {
                            schedule = citySchedule;
                        }

                        if (schedule == null) {
                            if (JieBusCityDAO.isCityWithCounty()) {
                                String countyScheduleSource = scheduleSourceDataMap.get(JieBusCityDAO.currentCity + "County");
                                if (countyScheduleSource != null) {
                                    String countySchedule = parseSchedule(stopName, routeId, direction, countyScheduleSource);
                                    if (countySchedule != null) {
                                        schedule = countySchedule;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (schedule != null) {
            schedule += "發車";
        }
        return schedule;
    }
    private static String parseSchedule(String stopName, String routeId, int direction, String scheduleSourceData) {
        // The sub-route ID is the route ID plus a direction digit: direction 0 gives 1, direction
        // 1 gives 2, and anything else gives 0. So route 1234 in direction 1 becomes 12342.
        String subRouteId = routeId + (direction == 0 ? 1 : direction == 1 ? 2 : 0);
        String subRouteDataTag = "\"SubRouteID\":\"" + subRouteId + "\"";
        if (scheduleSourceData.contains(subRouteDataTag)) {
            if (scheduleSourceData.contains("VersionID")) {
                // The section runs from this SubRouteID marker to the next VersionID, and the
                // timetable list ends at the "]}]," that closes it, so this relies on the field
                // order in the asset file.
                String subRouteData = JieStringTools.substringAfterFromTo(scheduleSourceData, subRouteDataTag, "VersionID");
                if (subRouteData.contains("\"Timetables\":")) {
                    if (subRouteData.contains("}],")) {
                        String timetablesData = JieStringTools.substringAfterFromTo(subRouteData, "\"Timetables\":[", "]}],");
                        // Splitting on TripID leaves one piece per trip. A piece counts only if it
                        // has the stop name, today's English weekday set to 1 (such as
                        // "Monday":1), and a DepartureTime.
                        String[] timetable = timetablesData.split("TripID");
                        String schedule = null;
                        int shortestTimeInterval = 99999;
                        // 找出今日此站最近一班尚未發車的時間
                        for (String s : timetable) {
                            if (s.contains(stopName) &&
                                    s.contains("\"" + JieDateTools.getTodayString("EEEE", Locale.US) + "\":1") &&
                                    s.contains("\"DepartureTime\":\"")) {
                                String departureTime = JieStringTools.substringAfterFromTo(s, "\"DepartureTime\":\"", "\"");
                                int timeInterval = JieDateTools.timeIntervalSinceNowSecond(JieDateTools.getDateFromString(JieDateTools.getTodayString("yyyy/MM/dd") + " " + departureTime, "yyyy/MM/dd HH:mm"));
                                // Keeps the smallest non-negative gap in seconds, so departures
                                // already past are skipped. With <=, a tie goes to the later trip,
                                // and null comes back when no trip qualifies.
                                if (timeInterval >= 0 && timeInterval <= shortestTimeInterval) {
                                    shortestTimeInterval = timeInterval;
                                    schedule = departureTime;
                                }
                            }
                        }
                        return schedule;
                    }
                }
            }
        }
        return null;
    }
}
