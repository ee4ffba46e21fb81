/*
 * Refreshes the live status of each favorite stop, or hands the whole list to the backup source
 * when backup mode is already on. The list is walked in batches of two, with a quarter-second
 * pause before each following batch. For each item, the route is looked up and the table DAO is
 * asked for that route's stops in the favorite's direction. The matching stop's status is copied
 * onto the favorite, and the whole list is reported to the caller after every single update. A
 * failure on the list's first item raises the shared backup counter and moves the run to the
 * backup source, unless the error says the connection is blocked.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusInterCityFavoriteDAO {

    /**
     * 取得最愛站牌狀態
     * 
     * @param favoriteList
     * @param response
     */
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        // 檢查是否需要使用備用站
        if (!JieBusInterCityDAO.isBackupMode()) {
            // 從第0筆開始取得公車動態
            getFavoriteStatus(0, favoriteList, response);
        } else {
            // 使用備用站
            JieBusInterCityBackupFavoriteDAO.getFavoriteStatus(favoriteList, response);
        }
    }

    /**
     * 延遲逐筆取得最愛站牌狀態
     * 
     * @param fromIndex 開始查詢的游標
     * @param favoriteList
     * @param response
     */
    public static void getFavoriteStatus(final int fromIndex, final ArrayList<JieBusFavorite> favoriteList, final JieResponse response) {
        // 檢查是否從正確的游標開始
        if (fromIndex < favoriteList.size()) {
            // 從游標開始，一次查詢2筆最愛站牌狀態
            int toIndex = fromIndex + 2;

            // 最多只查到陣列最後一筆
            if (toIndex > favoriteList.size()) {
                // Clamps the last batch to the list size. With 5 favorites the batches are 0–2,
                // 2–4 and then 4–6, which is cut to 4–5, so the last batch holds one item.
                toIndex = favoriteList.size();
            }
            // Logs the batch range, for example "2~4/5".
            JiePrint.print(fromIndex + "~" + toIndex + "/" + favoriteList.size());
            // Each run keeps its own batch end, so two lists refreshed at once do not share it.
            final int nextIndex = toIndex;
            // Set when the first item hands this run to the backup source; a later item that answers
            // after that stays out of the backup's list.
            final boolean[] backupTookOver = {false};

            // 開始查詢2個項目的公車動態
            for (int i = fromIndex; i < toIndex; i++) {
                // The item and its index are copied into finals because the callbacks run after
                // the loop has moved on, and each callback must write back to its own slot.
                final JieBusFavorite favorite = favoriteList.get(i);
                final int index = i;


                // 從路線資料取得該路線
                JieBusRoute route = JieBusRouteDAO.getRouteById(favorite.routeId);

                // 找到路線
                if (route != null) {
                    // Each lookup gets its own anonymous response bound to this index, so answers
                    // may arrive in any order and each one still updates the right favorite.
                    new JieBusInterCityTableDAO().getTableStopList(route, favorite.stopDirection, new JieResponse() {
                        @Override
                        public void onSuccess(Object stopList, JiePassObject passObject) {

                            // After the backup source owns the list, a late answer here is dropped
                            // so that it cannot overwrite or re-report the backup's results.
                            if (backupTookOver[0]) {
                                return;
                            }
                            // An exception thrown by the update or by the caller's onSuccess lands
                            // in the catch below. On any item other than index 0 it is swallowed,
                            // and that favorite keeps whatever status it already had.
                            try {
                                // 取得該路線該站牌資訊
                                ArrayList<JieBusStop> busStopList = (ArrayList<JieBusStop>) stopList;
                                // 更新該最愛資訊
                                favoriteList.set(index, updateFavoriteStopStatus(favorite, busStopList));
                                // 回報解系
                                response.onSuccess(favoriteList);

                                // 檢查是否需要做遞補動作
                                if (index == fromIndex && nextIndex < favoriteList.size()) {

                                    // 延遲再取得後續資料
                                    JieDelayCall.delay(0.25, new JieCallback() {
                                        // Only the batch's first item schedules this follow-up, so
                                        // each batch starts once.
                                        @Override
                                        public void onComplete(Object completeObject, JiePassObject passObject) {
                                            // Continues the chain from the clamped batch end. For
                                            // 5 items the calls start at 0, 2 and 4, and the call
                                            // that would start at 5 never happens because
                                            // nextIndex is no longer below the size.
                                            getFavoriteStatus(nextIndex, favoriteList, response);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // 錯誤發生時，所有站牌狀態都會是錯誤訊息
                                if (index == 0) {
                                    // 只捕捉第一個最愛的錯誤事件
                                    backupTookOver[0] = true;
                                    // The exception's message decides, in
                                    // getFavoriteStatusFailure, between reporting a blocked
                                    // connection and switching to the backup source.
                                    getFavoriteStatusFailure(e.getLocalizedMessage(), favoriteList, response);
                                }
                            }
                        }

                        // Only item 0 switches to the backup source; a later item is shown as timed
                        // out and the loop goes on.
                        @Override
                        public void onFailure(String error, JiePassObject passObject) {
                            // 錯誤發生時，所有站牌狀態都會是錯誤訊息
                            if (index == 0) {
                                // 只捕捉第一個最愛的錯誤事件
                                backupTookOver[0] = true;
                                // The error text is passed on as it is, so a blocked-connection
                                // message from the lookup reaches the caller as a failure instead
                                // of starting the backup run.
                                getFavoriteStatusFailure(error, favoriteList, response);
                            } else if (!backupTookOver[0]) {
                                // The timeout text is set before the empty stop list is applied.
                                // updateFavoriteStopStatus then finds no match, and because the
                                // status is no longer the loading text, this timeout text stays.
                                favorite.stopStatus = "連線逾時";
                                // Reuses the success path, so the list is still reported. When
                                // this item is the first of its batch, the next batch is still
                                // scheduled, and the chain goes on past a failed item.
                                onSuccess(new ArrayList<JieBusStop>(), passObject);
                            }
                        }
                    });
                } else {
                    // 取得路線資料失敗則填入 [] 資料
                    favoriteList.set(i, updateFavoriteStopStatus(favorite, new ArrayList<JieBusStop>()));
                    // 回報解系
                    response.onSuccess(favoriteList);

                    // 檢查是否需要做遞補動作
                    if (i == fromIndex && nextIndex < favoriteList.size()) {

                        // 延遲再取得後續資料
                        JieDelayCall.delay(0.25, new JieCallback() {
                            @Override
                            public void onComplete(Object completeObject, JiePassObject passObject) {
                                // A missing route finishes the item at once with the "data
                                // updated, remove and re-add" status. When that item is first in
                                // its batch, the follow-up batch is still queued after the same
                                // quarter-second delay.
                                getFavoriteStatus(nextIndex, favoriteList, response);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 依照站牌資訊更新最愛站牌狀態
     * 
     * @param favorite
     * @param stopList
     * @return
     */
    private static JieBusFavorite updateFavoriteStopStatus(JieBusFavorite favorite, ArrayList<JieBusStop> stopList) {
        // 組合路線站牌
        for (JieBusStop stop : stopList) {

            // 找出該站牌
            if (favorite.stopId.equals(stop.id)) {
                // 套用該站牌狀態
                favorite.stopStatus = stop.status;
                // The first stop whose id matches wins, and any later duplicate is ignored.
                break;
            }
        }

        // 仍為載入中表示找不到該站牌
        if (favorite.stopStatus.equals("載入中")) {
            // This status covers a stop id that is absent from the route's stop list, including
            // the empty list used for a missing route.
            favorite.stopStatus = "資料已更新請移除重加";
        }

        // The same object that came in is modified in place and returned, so the caller's set()
        // puts back the same instance.
        return favorite;
    }

    /**
     * 當最愛站牌狀態發生錯誤時
     * 
     * @param error
     * @param favoriteList
     * @param response
     */
    private static void getFavoriteStatusFailure(String error, ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        // Only the log keeps the raw error. Both branches below reply with their own wording or
        // data.
        JiePrint.print("無法取得公車動態：" + error);

        // 檢查是否連線被封鎖
        if (error.contains("連線封鎖")) {
            // A blocked connection stops the run with a failure that tells the user to reset the
            // network with airplane mode. No backup is tried.
            response.onFailure("伺服器連線中斷\n需切換手機飛航模式重置網路");
        } else {
            // 增加備用站模式計數
            JieBusInterCityDAO.backupModeCount++;

            JiePrint.print("使用備用站 JieBusInterCityDAO.backupModeCount = " + JieBusInterCityDAO.backupModeCount);
            // The backup DAO receives the full list and the original response, so from here on it
            // reports to the same caller.
            JieBusInterCityBackupFavoriteDAO.getFavoriteStatus(favoriteList, response);
        }
    }
}
