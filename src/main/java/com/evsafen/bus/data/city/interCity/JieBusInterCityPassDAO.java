/*
 * Finds the routes that pass a given stop and, when asked, each route's live status at that stop.
 * Route passes are parsed from stop source JSON: first the intercity data, then the current city,
 * then its county area when the city is in the county list. Each level's list is placed ahead of
 * the one before, so the final order is county, city, intercity. Duplicates by route id and
 * direction are dropped, the list is filtered by category and reported once without statuses.
 * Statuses are then fetched two at a time with a one-second pause between batches, and the list is
 * reordered and reported after every update. In backup mode, or when the first status lookup fails
 * without a blocked-connection message, the work passes to the backup pass DAO with the same
 * response.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;

public class JieBusInterCityPassDAO {

    /**
     * 取的特定站牌所經過的路線
     * 
     * @param stop
     * @param passCategory 路線分類
     * @param withStatus 含動態
     * @param response
     */
    public static void getPassList(final JieBusStop stop, final String passCategory, final boolean withStatus, final JieResponse response) {
        // Backup mode skips both the source parsing and the status chain; the backup DAO receives
        // only the stop, the category and the response.
        if (!JieBusInterCityDAO.isBackupMode()) {
            // 取得國道客運路線經過
            getInterCityPassList(stop, new JieResponse() {
                @Override
                public void onSuccess(Object passesObject, JiePassObject passObject) {
                    // 過瀘重複路線
                    ArrayList<JieBusPass> filteredPassList = new ArrayList<JieBusPass>();
                    // Keeps the first copy of each route and direction pair. Since lists arrive
                    // ordered county, city, intercity, a route found both in city and intercity
                    // data keeps its city entry.
                    for (JieBusPass pass : (ArrayList<JieBusPass>) passesObject) {
                        // Each pass is compared with every pass kept so far, so the work grows
                        // with the square of the list length.
                        if (!checkPassExist(pass, filteredPassList)) {
                            // 沒有重複時才加入
                            filteredPassList.add(pass);
                        }
                    }

                    // 解析特定分類路線
                    final ArrayList<JieBusPass> finalPassList = JieBusPassDAO.getPassListByCategory(passCategory, filteredPassList);
                    // 回報首次回應
                    response.onSuccess(finalPassList);

                    // 取得路線動態狀態
                    if (withStatus) {
                        // The caller has already had the status-free list above, and every status
                        // update arrives as a second, reordered report of that same list.
                        getPassStatus(stop, passCategory, finalPassList, new JieResponse() {
                            // Counts status reports for this one lookup, because the counter lives
                            // in the anonymous response and not in shared state.
                            private int passCount = 0;

                            @Override
                            public void onSuccess(Object object, JiePassObject passObject) {

                                ArrayList<JieBusPass> allPassList;
                                // The true flag is passed only on the last expected update; a
                                // failed first item hands the run to the backup source instead,
                                // whose list comes already ordered.
                                if (++passCount == finalPassList.size()) {
                                    // 是否為最後一筆
                                    allPassList = JieBusPassDAO.orderPassList((ArrayList<JieBusPass>) object, true);
                                } else {
                                    // With 3 routes, the first two reports are ordered with false
                                    // and the third with true. A route whose report never arrives
                                    // keeps the count below the size, so the true ordering is not
                                    // reached.
                                    allPassList = JieBusPassDAO.orderPassList((ArrayList<JieBusPass>) object, false);
                                }

                                // The list passed on is whatever orderPassList returns; the caller
                                // sees it after every update, not only at the end.
                                response.onSuccess(allPassList);
                            }

                            @Override
                            public void onFailure(String error, JiePassObject passObject) {
                                // Errors from the status chain, including the blocked-connection
                                // text from getPassListStatusFailure, reach the caller unchanged.
                                response.onFailure(error);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error, JiePassObject passObject) {
                    // This reports failures of the route-pass lookup itself, before any statuses
                    // are requested.
                    response.onFailure(error);
                }
            });
        } else {
            // The backup path is called without withStatus, so what it reports is decided inside
            // the backup DAO.
            JieBusInterCityBackupPassDAO.getPassList(stop, passCategory, response);
        }
    }

    /**
     * 取得國道客運路線經過
     * 
     * @param stop
     * @param response
     */
    private static void getInterCityPassList(final JieBusStop stop, final JieResponse response) {
        // The intercity source is always read first. Any city lookup that follows builds on this
        // list.
        JieBusInterCityStopDAO.getStopSourceData(JieBusCityDAO.INTER_CITY, new JieCallback() {
            @Override
            public void onComplete(Object busData, JiePassObject passObject) {
                // 解析路線經過
                ArrayList<JieBusPass> passList = parsePassList(stop, busData.toString());

                // When the current city is itself the intercity code, the chain stops here and the
                // intercity list is the whole answer.
                JiePrint.print("InterCity找到" + passList.size() + "個路線");

                // 檢查是否直接取得一般市車資料
                if (JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)) {
                    // 回報國道客運路線
                    response.onSuccess(passList);
                } else {
                    // 繼續取得一般市車資料
                    getCityPassList(stop, passList, response);
                }
            }
        });
    }

    /**
     * 取得一般市車路線經過
     * 
     * @param stop
     * @param passList 國道路線
     * @param response
     */
    private static void getCityPassList(final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieResponse response) {
        // 取得路線來源JSON
        JieBusInterCityStopDAO.getStopSourceData(JieBusCityDAO.currentCity, new JieCallback() {
            // Reached only when the current city differs from the intercity code, so the city's
            // source JSON is a separate read.
            @Override
            public void onComplete(Object busData, JiePassObject passObject) {
                // 解析路線經過
                ArrayList<JieBusPass> cityPassList = parsePassList(stop, busData.toString());

                // The city passes go before the intercity ones, and this combined list becomes the
                // input for the county step.
                JiePrint.print(JieBusCityDAO.currentCity + "找到" + cityPassList.size() + "個路線");

                // 合併路線
                cityPassList.addAll(passList);

                // 檢查是否需要取得郊區客運路線經過
                if (JieArrayListTools.arrayToList(JieBusCityDAO.cityWithCountyArray).contains(JieBusCityDAO.currentCity)) {
                    // 繼續取得市區郊區客運路線資料
                    getCountyCityPassList(stop, cityPassList, response);
                } else {
                    // 回報整車路線
                    response.onSuccess(cityPassList);
                }
            }
        });
    }

    /**
     * 取得郊區客運路線經過
     * 
     * @param stop
     * @param passList 國道客運、市區客運路線
     * @param response
     */
    private static void getCountyCityPassList(final JieBusStop stop, final ArrayList<JieBusPass> passList, final JieResponse response) {
        // 加上區域名稱
        final String countyCity = JieBusCityDAO.currentCity + "County";

        // 取得路線來源JSON
        JieBusInterCityStopDAO.getStopSourceData(countyCity, new JieCallback() {
            @Override
            public void onComplete(Object busData, JiePassObject passObject) {
                // 解析路線經過
                ArrayList<JieBusPass> countyPassList = parsePassList(stop, busData.toString());

                JiePrint.print(countyCity + "找到" + countyPassList.size() + "個路線");

                // County passes come first, then the city and intercity passes handed in. This
                // order is what the dedupe above sees.
                countyPassList.addAll(passList);

                // 合併國道客運、市區客運路線回報
                response.onSuccess(countyPassList);
            }
        });
    }

    /**
     * 解析路線來源JSON，並回傳路線經過清單
     * 
     * @param stop
     * @param jsonString
     * @return
     */
    private static ArrayList<JieBusPass> parsePassList(JieBusStop stop, String jsonString) {
        // 建立路線經過清單
        final ArrayList<JieBusPass> passList = new ArrayList<JieBusPass>();

        // 以SubRouteID切割路線
        String[] subRouteArray = jsonString.split("SubRouteID");

        // Splitting on the key name means each piece after the first starts right after a
        // "SubRouteID" key and runs to the next one, so each piece holds one sub route's fields. A
        // stop matches when its quoted name appears anywhere in the piece, so any field with that
        // exact text counts.
        for (String subRouteString : subRouteArray) {

            // 檢查該路線是否包含這個站牌
            if (subRouteString.contains("\"" + stop.name + "\"")) {
                // A pass is built for every piece that names the stop, but it is kept only when
                // its route is found below.
                JieBusPass pass = new JieBusPass();
                // 取得該列路線的子路線ID
                String routeSubRouteIDString = JieStringTools.substringAfterFromTo(subRouteString, "\":\"", "\"");

                // 正規化路線ID，從路線資料中取得路線基本資料
                pass.route = JieBusRouteDAO.getRouteById(routeSubRouteIDString.substring(0, routeSubRouteIDString.length() - 1));

                // 檢查這個路線是否存在
                if (pass.route != null) {
                    // 取得該路線去返資訊
                    pass.stopDirection = Integer.parseInt(JieStringTools.substringAfterFromTo(subRouteString, "Direction\":", ","));

                    // 加入清單
                    passList.add(pass);
                }
            }
        }

        // The list may be empty when the stop name appears in no sub route, or when none of its
        // routes is known.
        return passList;
    }

    /**
     * 過瀘重複的路線資料
     * 
     * @param pass
     * @param passList
     * @return
     */
    private static boolean checkPassExist(JieBusPass pass, ArrayList<JieBusPass> passList) {
        // Every pass in both lists has a non-null route, because parsePassList keeps only passes
        // with a route. That allows the id comparison below without a null check.
        boolean isExist = false;

        for (JieBusPass passItem : passList) {
            // 檢查是否有路線ID和方向
            if (pass.route.id.equals(passItem.route.id) && pass.stopDirection == passItem.stopDirection) {
                // 找到相同路線則停止比對
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * 取得特定站牌的路線動態資料
     * 
     * @param stop
     * @param passCategory
     * @param passList
     * @param response
     */
    public static void getPassStatus(final JieBusStop stop, final String passCategory, final ArrayList<JieBusPass> passList, final JieResponse response) {
        // Starts the two-per-batch chain from the first route.
        getPassStatus(stop, passCategory, 0, passList, response);
    }

    /**
     * 延遲逐筆取得路線動態狀態
     * 
     * @param stop
     * @param passCategory
     * @param fromIndex
     * @param passList 要查詢的路線清單
     * @param response
     */
    public static void getPassStatus(final JieBusStop stop, final String passCategory, final int fromIndex, final ArrayList<JieBusPass> passList, final JieResponse response) {
        // 檢查是否從正確的游標開始
        if (fromIndex < passList.size()) {
            // 從游標開始，一次查詢2筆
            int toIndex = fromIndex + 2;

            // 最多只查到陣列最後一筆
            if (toIndex > passList.size()) {
                // Clamps the final batch. For example, with 3 routes the batches are 0–2 and then
                // 2–3.
                toIndex = passList.size();
            }
            // Logs the current batch range against the list size.
            JiePrint.print(fromIndex + "~" + toIndex + "/" + passList.size());
            // Each run keeps its own batch end, so a run for another stop cannot move it.
            final int nextIndex = toIndex;
            // Set when the first item hands this run to the backup source; a later item that answers
            // after that stays out of the backup's list.
            final boolean[] backupTookOver = {false};

            // 開始查詢2個項目的公車動態
            for (int i = fromIndex; i < toIndex; i++) {
                // These finals bind each callback to its own route and slot, since the answers
                // arrive after the loop has finished.
                final JieBusPass pass = passList.get(i);
                final int index = i;

                // 取得路線站牌清單
                new JieBusInterCityTableDAO().getTableStopList(pass.route, pass.stopDirection, new JieResponse() {
                    @Override
                    public void onSuccess(Object stopList, JiePassObject passObject) {

                        // Drops answers that arrive after the backup source has taken this run, so
                        // they cannot overwrite its list.
                        if (backupTookOver[0]) {
                            return;
                        }
                        // The set and the report below are both inside the try. An exception from
                        // the caller's onSuccess on a route after the first is swallowed, and that
                        // route is not re-reported.
                        try {
                            // 取得該路線該站牌資訊
                            ArrayList<JieBusStop> busStopList = (ArrayList<JieBusStop>) stopList;

                            // 取得該路線狀態
                            passList.set(index, updatePassStopStatus(stop, pass, busStopList));

                            // 回報解系
                            response.onSuccess(passList);

                            // 檢查是否需要做遞補動作
                            if (index == fromIndex && nextIndex < passList.size()) {
                                // 延遲再取得後續資料
                                JieDelayCall.delay(1, new JieCallback() {
                                    @Override
                                    public void onComplete(Object completeObject, JiePassObject passObject) {
                                        // Only the batch's first item starts the next batch, so a
                                        // failed first route (the backup answers) ends the chain.
                                        getPassStatus(stop, passCategory, nextIndex, passList, response);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // 錯誤發生時，所有站牌狀態都會是錯誤訊息
                            if (index == 0) {
                                // 只捕捉第一個
                                backupTookOver[0] = true;
                                // Only index 0 hands off to the backup. A run started at a later
                                // index never matches it, so in that run a thrown exception is
                                // always swallowed.
                                getPassListStatusFailure(e.getLocalizedMessage(), stop, passCategory, response);
                            }
                        }
                    }

                    // Only a failure on the first item switches to the backup source; a route later
                    // in the list is reported with no stops, i.e. as timed out, and the run goes on.
                    @Override
                    public void onFailure(String error, JiePassObject passObject) {
                        // 錯誤發生時，所有站牌狀態都會是錯誤訊息
                        if (index == 0) {
                            // 只捕捉第一個
                            backupTookOver[0] = true;
                            // The backup source answers with a fresh pass list for this stop and
                            // category instead of the partly updated one.
                            getPassListStatusFailure(error, stop, passCategory, response);
                        } else {
                            // The empty stop list leaves the pass unmatched, and if its status is
                            // still the loading text it becomes the timeout text. This path still
                            // schedules the next batch when the route is first in its batch.
                            onSuccess(new ArrayList<JieBusStop>(), passObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * 依照站牌資訊更新路線狀態
     * 
     * @param stop
     * @param pass
     * @param stopList
     * @return
     */
    private static JieBusPass updatePassStopStatus(JieBusStop stop, JieBusPass pass, ArrayList<JieBusStop> stopList) {
        // 組合路線站牌
        for (JieBusStop stopItem : stopList) {

            // 找出該站牌
            if (stop.name.equals(stopItem.name)) {
                // 套用該站牌狀態
                pass.stopStatus = stopItem.status;
                // Matching is by stop name, not by id, so the first stop on the route with the
                // same name provides the status.
                break;
            }
        }

        // 仍為載入中表示找不到該站牌
        if (pass.stopStatus.equals("載入中")) {
            // A route that never returned a matching stop shows as timed out, whether it had no
            // stops or only other stops.
            pass.stopStatus = "連線逾時";
        }

        // The pass is updated in place, so the list slot ends up holding the same instance.
        return pass;
    }

    /**
     * 當路線動態發生錯誤時
     * 
     * @param error
     * @param stop
     * @param passCategory
     * @param response
     */
    private static void getPassListStatusFailure(String error, JieBusStop stop, String passCategory, JieResponse response) {
        // The raw error is logged, while the caller receives either the fixed network message or
        // the backup's result.
        JiePrint.print("無法取得路線資料：" + error);

        // 檢查是否連線被封鎖
        if (error.contains("連線封鎖")) {
            // A blocked connection ends the run with a failure telling the user to reset the
            // network; no backup is tried.
            response.onFailure("伺服器連線中斷\n需切換手機飛航模式重置網路");
        } else {
            // 增加備用站模式計數
            JieBusInterCityDAO.backupModeCount++;

            JiePrint.print("使用備用站 JieBusInterCityDAO.backupModeCount = " + JieBusInterCityDAO.backupModeCount);
            // The shared backup counter is raised before this call, so isBackupMode may then send
            // later lookups straight to the backup source.
            JieBusInterCityBackupPassDAO.getPassList(stop, passCategory, response);
        }
    }
}
