/*
 * Shows one bus route's timetable as tab pages: an outbound list is added at start, and a return
 * list is added the first time a fetched table has return stops. The update-timer footer fetches
 * tables. On success updateTable stores the table, refreshes the lists, makes a one-time scroll to
 * a requested stop and restarts the timer. On failure each list either keeps its rows marked as
 * timed out or shows an error layout. The pass object carries the route at slot 0, then an
 * optional direction, stop id or name, target stop name and direction description at slots 1 to 4.
 * onStop and back stop the timer, and onResume restarts it when the footer's isOnResume flag is
 * set.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusTableListContent;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.view.JieBusReportStatusFooter;
import com.evsafen.bus.view.JieBusTableUpdateTimerStatusFooter;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUITabActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;

/**
 * 路線時刻表 頁面
 */
public class JieBusTableActivity extends JieUITabActivity {

    /**
     * Stays null until the first successful fetch; clickToolbarMenu refuses every menu action
     * until then.
     */
    private JieBusRoute route = null; // 公車路線資訊
    private JieBusTable table = null; // 公車路線時刻表

    private JieBusTableListContent goTableListContent = null; // 去程時刻表 清單內容
    /**
     * Null until a table with return stops arrives, so every use below checks for null first.
     */
    private JieBusTableListContent backTableListContent = null; // 返程時刻表 清單內容

    private JieBusTableUpdateTimerStatusFooter tableUpdateTimerStatusFooter = null; // 更新時刻表 浮動底部視圖
    private JieBusReportStatusFooter reportStatusFooter = null; // 報告狀態欄 浮動底部視圖

    /**
     * -1 means no direction was passed; checkScrollToStop can then work the direction out from the
     * table.
     */
    private int scrollDirection = -1; // 捲動滑動方向 ( 0:去程 1:返程 )
    private String scrollStopIdOrName = null; // 捲動滑動 站牌編號 或 名稱
    private String targetStopName = null; // 目標導航 路線站牌名稱
    private String directionDesc = null; // 滑動方向 路線方向描述

    /**
     * Set only after a scroll attempt runs without throwing, so later refreshes never move the
     * list again.
     */
    private boolean isScrolled = false; // 是否已經捲動

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        loadInterstitialAd();

        // 取得 路線資料
        route = (JieBusRoute) passObject.getObject(0);

        // Slot 0 is cast and used with no null check, so callers must always pass a route there.
        setTitle(route.name);

        // 設定 捲動滑動 參數
        setUpScrollPassObject(passObject);

        // 設定 去程時刻表 清單內容
        goTableListContent = new JieBusTableListContent();
        goTableListContent.route = this.route;
        // This first label is replaced with "往" plus the destination stop name once the first
        // table arrives.
        goTableListContent.label = this.route.desc;
        addBodyContent(goTableListContent);

        // The footers, and with them the first fetch, are set up only after the body content has
        // finished loading.
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // 設定 更新時刻表 浮動底部視圖
                setUpTableUpdateTimerStatusFooter();

                // 設定 報告狀態欄 浮動底部視圖
                setUpReportStatusFooter();
            }
        });

        enableBodyBannerAd();
    }

    private void setUpScrollPassObject(JiePassObject passObject) {

        // The stop id or name is read only when a direction slot exists, and slots 3 and 4 only
        // when that direction is -1. For example, (route, -1, "A", "B", "desc") leaves the
        // direction to be computed from the table later.
        if (passObject.contains(1)) { // 捲動滑動 方向
            scrollDirection = passObject.getInt(1);

            if (passObject.contains(2)) { // 捲動滑動 站牌編號 或 名稱
                scrollStopIdOrName = passObject.getString(2);

                if (scrollDirection == -1) { // 捲動滑動 方向 不存在

                    // 目標站牌名稱 與 路線方向描述
                    if (passObject.contains(3) && passObject.contains(4)) {
                        targetStopName = passObject.getString(3);
                        directionDesc = passObject.getString(4);
                    }
                }
            }
        }
    }

    // 設定 更新時刻表 浮動底部視圖
    private void setUpTableUpdateTimerStatusFooter() {
        // The overridden loading() acts only once per resume: it clears isOnResume and then tells
        // each existing list to resume updating.
        tableUpdateTimerStatusFooter = new JieBusTableUpdateTimerStatusFooter(this, route) {
            public void loading() {
                if (isOnResume) { // 回到頁面
                    isOnResume = false;

                    // 回復更新狀態
                    goTableListContent.resumeUpdating();

                    if (backTableListContent != null) {
                        backTableListContent.resumeUpdating();
                    }
                }
            }
        };

        // The footer must be assigned before this call, because startUpdate uses it directly.
        startUpdate();
    }

    // 設定 報告狀態欄 浮動底部視圖
    private void setUpReportStatusFooter() {
        reportStatusFooter = new JieBusReportStatusFooter(this);
    }

    // 開始更新
    private void startUpdate() {
        // 執行 更新時刻表 浮動底部視圖
        tableUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                updateTable((JieBusTable) object);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // With rows already shown they are only marked timed out; with none, the error
                // layout asks the user to reconnect.
                if (goTableListContent.stopList.size() > 0) // 如果已經有時刻表
                {
                    goTableListContent.timeOutUpdating();
                } else // 沒有時刻表
                {
                    goTableListContent.showErrorDefaultLayout(message, "請按下方按鈕重新連線");
                }

                if (backTableListContent != null) {
                    if (backTableListContent.stopList.size() > 0) // 如果已經有時刻表
                    {
                        backTableListContent.timeOutUpdating();
                    } else // 沒有時刻表
                    {
                        backTableListContent.showErrorDefaultLayout(message, "請按下方按鈕重新連線");
                    }
                }
            }
        });
    }

    // 更新時刻表
    private void updateTable(JieBusTable newTable) {
        // 取得 路線時刻表
        this.table = newTable;

        // 更新 去程時刻表 清單內容
        goTableListContent.label = "往" + route.destinationStopName;
        // The list takes the table's own stop list by reference rather than a copy.
        goTableListContent.stopList = table.goStopList;
        goTableListContent.update();

        if (table.backStopList.size() > 0) // 存在 返程時刻表
        {
            if (backTableListContent == null) // 新增 返程時刻表 清單內容
            {
                backTableListContent = new JieBusTableListContent();
                backTableListContent.route = this.route;
                backTableListContent.label = "往" + route.departureStopName;
                backTableListContent.stopList = table.backStopList;
                addBodyContent(backTableListContent);

                // The scroll check runs after the return list is added, so the return-direction
                // branch can use it.
                checkScrollToStop(newTable);
            } else // 更新 返程時刻表
            {
                backTableListContent.label = "往" + route.departureStopName;
                backTableListContent.stopList = newTable.backStopList;
                backTableListContent.update();

                // Retries a scroll that failed on an earlier table; does nothing once done.
                checkScrollToStop(newTable);
            }
        } else // 不存在 返程時刻表
        {
            // With no return stops only the outbound list exists, so a return-direction scroll
            // here would fail inside the try and be retried on a later table.
            checkScrollToStop(newTable);
        }

        // Tells the pager adapter that a tab may have been added or its label changed.
        bodyContentAdapter.notifyDataSetChanged();

        // 開始更新
        startUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only registers the refresh callback once initView has created the outbound list.
        if (goTableListContent != null) {
            // 設定 內容頁載入完成後 回呼
            addBodyContentCompleteCallback(new JieCallback() {

                @Override
                public void onComplete(Object object, JiePassObject passObject) {

                    // 更新清單項目
                    goTableListContent.update();

                    if (backTableListContent != null) {
                        // 更新清單項目
                        backTableListContent.update();
                    }
                }
            });
        }

        // Restarts fetching only when the footer exists and its isOnResume flag is set; loading()
        // clears that flag again.
        if (tableUpdateTimerStatusFooter != null && tableUpdateTimerStatusFooter.isOnResume) {
            // 開始更新
            startUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the timer so no fetches run while the page is not visible.
        if (tableUpdateTimerStatusFooter != null) {
            // 停止 更新時刻表 浮動底部視圖
            tableUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Also stopped on back, because leaving the page this way is handled separately from
        // onStop.
        if (tableUpdateTimerStatusFooter != null) {
            // 停止 更新時刻表 浮動底部視圖
            tableUpdateTimerStatusFooter.stop();
        }
    }

    // 新增 工具列 選單項目
    @Override
    protected void addToolbarMenu() {
        addToolbarMenu("路線站牌地圖", R.drawable.ic_map);
        addToolbarMenu("路線時刻表資訊", R.drawable.ic_info);
        addToolbarMenu("如何加入最愛站牌？", R.drawable.ic_favorite_border);
    }

    // 點擊 工具列 選單項目
    @Override
    protected void clickToolbarMenu(int index, String title) {
        super.clickToolbarMenu(index, title);

        // All three actions, including the help dialog, are gated on a loaded table.
        if (table != null) {
            switch (title) {
                case "路線站牌地圖": // 開啟 路線站牌地圖 頁面
                    openStopMapActivity(null);
                    break;

                case "路線時刻表資訊": // 開啟 路線資訊 頁面
                    JieBusRouteDAO.openInfo(this, route);
                    break;

                case "如何加入最愛站牌？":
                    JieAlert.show("如何加入最愛站牌？", "點選站牌名稱即可加入最愛站牌", "查看教學", "我暸解了", new JieCallback() {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            // Index 0 is the first button, "查看教學", which opens the tutorial page;
                            // any other choice shows an interstitial ad instead.
                            int selectedIndex = getInt(object);

                            if (selectedIndex == 0) {
                                EvsaFenTools.openURL("https://help.example/favorite-stop-tutorial");
                            } else {
                                showInterstitialAd();
                            }
                        }
                    });
                    break;
            }
        } else {
            JieTips.show("尚未載入完成，請稍候...", JieColor.orange);
        }
    }

    // 開啟 路線站牌地圖 頁面
    public void openStopMapActivity(JieBusStop stop) {
        // Passes the table, the current tab (0 outbound, 1 return) and the stop, which is null
        // when opened from the toolbar.
        openActivity(JieBusRouteStopMapActivity.class, table, bodyContentViewPager.getCurrentItem(), stop);
    }

    // 開啟 路線站牌 頁面
    public void openRouteStopActivity(JieBusStop stop) {
        openActivity(JieBusRouteStopActivity.class, table, bodyContentViewPager.getCurrentItem(), stop);
    }

    // 檢查 捲動滑動到站牌
    private void checkScrollToStop(JieBusTable newTable) {
        try {
            // 如果還沒有 捲動滑動
            if (isScrolled == false) {
                // First case: no direction was given but target name and description were, so the
                // direction is computed from the new table.
                if (scrollDirection == -1 // 捲動滑動 方向 不存在
                        && scrollStopIdOrName != null // 捲動滑動 目的地站牌名稱 存在
                        && targetStopName != null
                        && directionDesc != null) {
                    // 計算 路線方向
                    scrollDirection = newTable.getDirection(directionDesc, scrollStopIdOrName, targetStopName);

                    // A computed 0 means outbound; any other value switches to tab 1 and uses the
                    // return list.
                    if (scrollDirection == 0) // 往去程
                    {
                        // 設定 目標站牌位置
                        goTableListContent.targetIndex = table.getIndexByStopName(targetStopName, 0);

                        // 捲動滑動至 去程站牌清單項目位置
                        goTableListContent.scrollToPosition(table.getIndexByStopName(scrollStopIdOrName, 0));
                    } else // 往返程
                    {
                        // 切換至 返程頁面
                        bodyContentViewPager.setCurrentItem(1);

                        // 設定 目標站牌位置
                        backTableListContent.targetIndex = table.getIndexByStopName(targetStopName, 1);

                        // 捲動滑動至 返程站牌清單項目位置
                        backTableListContent.scrollToPosition(table.getIndexByStopName(scrollStopIdOrName, 1));
                    }
                } else if (scrollDirection != -1 // 捲動滑動 方向 存在
                        && scrollStopIdOrName != null) // 捲動滑動 目的地站牌名稱 存在
                {
                    if (scrollDirection == 0) // 往去程
                    {
                        JieDelayCall.delay(0.25, new JieCallback() {
                            public void onComplete(Object object, JiePassObject passObject) {
                                // 捲動滑動至 目的地站牌清單項目位置
                                goTableListContent.scrollToStop(scrollStopIdOrName);
                            }
                        });
                    } else // 往返程
                    {
                        // 切換至 返程頁面
                        bodyContentViewPager.setCurrentItem(1);

                        JieDelayCall.delay(0.25, new JieCallback() {
                            public void onComplete(Object object, JiePassObject passObject) {
                                // 捲動滑動至 目的地站牌清單項目位置
                                backTableListContent.scrollToStop(scrollStopIdOrName);
                            }
                        });
                    }

                } else // 捲動滑動 參數值皆不存在
                {
                    // 切換至 返程頁面
                    if (route.direction == 1) bodyContentViewPager.setCurrentItem(1);
                }

                // Reached only when nothing above threw; otherwise the next table retries the
                // whole check.
                isScrolled = true;
            }
        } catch (Exception error) {
        }
    }
}
