/*
 * Fetches the buses passing a stop through the handler for the current city, then builds grouped
 * and ordered views of that list. getPassCategory derives a direction-based category string for
 * each pass. getPassListByCategory filters on that string, and getPassCategoryMap summarises which
 * route names fall under each shortened category. orderPassList buckets passes by the wording of
 * their stopStatus text and joins the buckets in a fixed priority, optionally sorting inside the
 * time-based ones. getPassUpdateTime gives the same per-city values used for favorites.
 */
package com.evsafen.bus.data;

import com.evsafen.bus.data.city.interCity.JieBusInterCityPassDAO;
import com.evsafen.bus.data.city.kaohsiung.JieBusKaohsiungPassDAO;
import com.evsafen.bus.data.city.keelung.JieBusKeelungPassDAO;
import com.evsafen.bus.data.city.kinmen.JieBusKinmenPassDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangPassDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungPassDAO;
import com.evsafen.bus.data.city.tainan.JieBusTainanPassDAO;
import com.evsafen.bus.data.city.taipei.JieBusTaipeiPassDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanPassDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusPassDAO {
    /**
     * The Taichung, Tainan, Keelung and Lienchiang handlers take no order argument, so the flag
     * has no effect for those cities. INTER_CITY and any unlisted tag go to the inter-city
     * handler.
     */
    public static void getPassList(JieBusStop stop, String routeName, boolean order, JieResponse response) {
        switch (JieBusCityDAO.currentCity) {
            case JieBusCityDAO.TAIPEI:
                JieBusTaipeiPassDAO.getPassList(stop, routeName, order, response);
                break;
            case JieBusCityDAO.TAOYUAN:
                JieBusTaoyuanPassDAO.getPassList(stop, routeName, order, response);
                break;
            case JieBusCityDAO.TAICHUNG:
                JieBusTaichungPassDAO.getPassList(stop, routeName, response);
                break;
            case JieBusCityDAO.TAINAN:
                JieBusTainanPassDAO.getPassList(stop, routeName, response);
                break;
            case JieBusCityDAO.KAOHSIUNG:
                JieBusKaohsiungPassDAO.getPassList(stop, routeName, order, response);
                break;
            case JieBusCityDAO.KEELUNG:
                JieBusKeelungPassDAO.getPassList(stop, routeName, response);
                break;
            case JieBusCityDAO.LIENCHIANG_COUNTY:
                JieBusLienchiangPassDAO.getPassList(stop, routeName, response);
                break;
            case JieBusCityDAO.KINMEN_COUNTY:
                JieBusKinmenPassDAO.getPassList(stop, routeName, order, response);
                break;
            case JieBusCityDAO.INTER_CITY:
            default:
                JieBusInterCityPassDAO.getPassList(stop, routeName, order, response);
        }
    }

    // 以分類過濾路線
    public static ArrayList<JieBusPass> getPassListByCategory(String category, ArrayList<JieBusPass> passList) {
        ArrayList<JieBusPass> categoryPassList = new ArrayList<>();

        for (int k = 0; k < passList.size(); k++) {
            JieBusPass pass = passList.get(k);

            // An empty category keeps every pass in a new list. Otherwise the match is by
            // substring, so a short category such as 往X also keeps passes whose category is 往X
            // plus a remark.
            if (!category.equals("")) {
                if (JieBusPassDAO.getPassCategory(pass).contains(category)) {
                    categoryPassList.add(pass);
                }
            } else {
                categoryPassList.add(pass);
            }
        }

        return categoryPassList;
    }

    // 取得所有分類一覽表
    public static HashMap<String, String> getPassCategoryMap(ArrayList<JieBusPass> passList) {
        // Maps each shortened category to a comma-separated list of distinct shortened route
        // names. Because keys are cut at '[', categories that differ only in their bracketed
        // remark share one entry.
        HashMap<String, String> categoryMap = new HashMap<>();

        for (int k = 0; k < passList.size(); k++) {
            JieBusPass pass = passList.get(k);

            String category = JieBusPassDAO.getPassCategory(pass);
            String categorySubstring = category;

            // 公車分類縮小，相同分類及路線號碼不會重覆顯示
            if (category.contains("[")) {
                categorySubstring = JieStringTools.substringTo(category, "[");
            }

            // 路線號碼縮小，防止同一分類出可重覆路線號碼
            String nameSubstring = pass.route.name;
            if (pass.route.name.contains("(")) {
                nameSubstring = JieStringTools.substringTo(pass.route.name, "(");
            }

            //  防止同一分類出可重覆路線號碼
            String nameList = categoryMap.get(categorySubstring);
            if (nameList != null) {
                // Duplicates are detected by splitting the stored string on ", ". Names arriving
                // as 1, 2, 1 under one key end up as "1, 2".
                if (!JieArrayListTools.arrayToList(nameList.split(", ")).contains(nameSubstring)) {
                    nameList += ", " + nameSubstring;
                }
            } else {
                nameList = nameSubstring;
            }

            categoryMap.put(categorySubstring, nameList);
        }

        return categoryMap;
    }

    // 取得分類名稱
    public static String getPassCategory(JieBusPass pass) {
        // The category is 往 plus the destination for stopDirection 0, 往 plus the departure for 1,
        // and route.desc for any other value. The part of desc taken from '[' by substringFrom is
        // appended as a remark.
        String destination = "往" + pass.route.destinationStopName;
        String departure = "往" + pass.route.departureStopName;
        String remark = "";

        if (pass.route.desc.contains("[")) {
            remark = JieStringTools.substringFrom(pass.route.desc, "[");
        }

        // The test is on the prefixed name, so a stop name that already contains '[' gets no
        // second remark.
        if (!destination.contains("[")) {
            destination += remark;
        }

        if (!departure.contains("[")) {
            departure += remark;
        }

        // 無目的／出發地，規劃路徑分類
        if (pass.route.destinationStopName.equals("")) {
            destination = pass.route.desc;
        }
        if (pass.route.departureStopName.equals("")) {
            departure = pass.route.desc;
        }

        String category = "";

        if (pass.stopDirection == 0) {
            category = destination;
        } else if (pass.stopDirection == 1) {
            category = departure;
        } else {
            category = pass.route.desc;
        }

        return category;
    }

    public static ArrayList<JieBusPass> orderPassList(ArrayList<JieBusPass> passList) {
        // Short form that always sorts inside the time buckets.
        return JieBusPassDAO.orderPassList(passList, true);
    }

    public static ArrayList<JieBusPass> orderPassList(ArrayList<JieBusPass> passList, boolean order) {
        // Each pass lands in exactly one bucket, chosen by the first stopStatus test it meets; the
        // buckets are then concatenated in a fixed order.
        ArrayList<JieBusPass> ongoingList = new ArrayList<>();
        ArrayList<JieBusPass> approachingList = new ArrayList<>(); // 將進站
        ArrayList<JieBusPass> minuteList = new ArrayList<>();
        ArrayList<JieBusPass> hourList = new ArrayList<>();
        HashMap<Integer, ArrayList<JieBusPass>> hourMap = new HashMap<>();
        for (int k = 0; k < 24; k++) {
            hourMap.put(k, new ArrayList<>());
        }
        ArrayList<JieBusPass> otherList = new ArrayList<>();
        ArrayList<JieBusPass> endOfServiceList = new ArrayList<>(); // 末班車已過，排在以時間排序的公車之後
        ArrayList<JieBusPass> notOperatingList = new ArrayList<>(); // 未營運，排在以時間排序的公車之後
        ArrayList<JieBusPass> trafficControlList = new ArrayList<>(); // 交管，排在以時間排序的公車之後
        ArrayList<JieBusPass> loadingList = new ArrayList<>(); // 載入中或連線逾時，排在最後面

        for (int k = 0; k < passList.size(); k++) {
            JieBusPass pass = passList.get(k);

            // The tests run in this order because the texts overlap. 載入中 contains 中 and 連線逾時
            // contains 時, so loading states must be caught before the ongoing and hour tests. A
            // status containing both 時 and 分 goes to hourList because 時 is tested first.
            if (pass.stopStatus.contains("載入中") || pass.stopStatus.contains("連線逾時")) {
                loadingList.add(pass);
            } else if (pass.stopStatus.contains("中")) {
                ongoingList.add(pass);
            } else if (pass.stopStatus.contains("將")) {
                approachingList.add(pass);
            } else if (pass.stopStatus.contains("時")) {
                hourList.add(pass);
            } else if (pass.stopStatus.contains("分")) {
                minuteList.add(pass);
            } else if (pass.stopStatus.contains(":")) {
                // A clock time such as 14:05 goes to the bucket for hour 14. The hour comes from
                // parseInt on the text before the first colon, so a non-numeric prefix throws
                // NumberFormatException. An hour outside 0–23 gets null, and that pass is left out
                // of the result.
                ArrayList<JieBusPass> hourPassList = hourMap.get(Integer.parseInt(pass.stopStatus.split(":")[0]));
                if (hourPassList != null) {
                    hourPassList.add(pass);
                }
            } else if (pass.stopStatus.contains("末班")) {
                endOfServiceList.add(pass);
            } else if (pass.stopStatus.contains("未營運")) {
                notOperatingList.add(pass);
            } else if (pass.stopStatus.contains("交管")) {
                trafficControlList.add(pass);
            } else {
                otherList.add(pass);
            }
        }

        // Sorting only reorders within minuteList, hourList and each hour bucket, by stopStatus
        // against orderKeyList; the order of the buckets is fixed below. With order false, each
        // bucket keeps its input order.
        if (order) {
            String[] orderKeyList = {":", "時", "分", "鐘", "發車"};
            minuteList = (ArrayList<JieBusPass>) JieArrayListTools.orderByKeyList("stopStatus", orderKeyList, minuteList);
            hourList = (ArrayList<JieBusPass>) JieArrayListTools.orderByKeyList("stopStatus", orderKeyList, hourList);

            for (int k : hourMap.keySet()) {
                hourMap.put(k, (ArrayList<JieBusPass>) JieArrayListTools.orderByKeyList("stopStatus", orderKeyList, hourMap.get(k)));
            }
        }

        // The result runs: ongoing, approaching, minutes, hours, clock times by hour, other, last
        // bus passed, not operating, traffic control, then loading or timed out.
        ArrayList<JieBusPass> orderList = new ArrayList<>();
        orderList.addAll(ongoingList);
        orderList.addAll(approachingList);
        orderList.addAll(minuteList);
        orderList.addAll(hourList);

        // 依小時加入
        for (int k : hourMap.keySet()) {
            ArrayList<JieBusPass> hourPassList = hourMap.get(k);
            if (hourPassList != null) {
                orderList.addAll(hourPassList);
            }
        }

        orderList.addAll(otherList);
        orderList.addAll(endOfServiceList);
        orderList.addAll(notOperatingList);
        orderList.addAll(trafficControlList);
        orderList.addAll(loadingList);

        return orderList;
    }
    
    /**
     * Same values as getFavoriteUpdateTime: 15 for the eight cities with their own handlers, 20
     * for every other tag.
     */
    public static int getPassUpdateTime() {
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
