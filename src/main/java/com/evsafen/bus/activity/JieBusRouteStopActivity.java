/*
 * Shows the live status of one stop on one direction of a bus route, with a header and a list, and
 * lets the user open the map, open the timetable or toggle the stop as a favorite. initView takes
 * the table, direction and stop from the pass object and gives the same three to both content
 * views. Once the body content is complete it syncs the favorite menu item, builds the timer and
 * report footers and starts refreshing. Each successful refresh swaps in the fresh table and stop
 * through updateTable, which starts the next refresh. The timer is stopped in onStop and on back,
 * and onResume restarts it when the footer's isOnResume flag is set.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusRouteStopHeaderContent;
import com.evsafen.bus.content.JieBusRouteStopListContent;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.view.JieBusReportStatusFooter;
import com.evsafen.bus.view.JieBusTableUpdateTimerStatusFooter;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;

public class JieBusRouteStopActivity extends JieUIActivity {
    /**
     * Replaced by each fresh table from the timer, so it always holds the latest refresh.
     */
    private JieBusTable table = null;
    /**
     * 0 selects goStopList and any other value selects backStopList, both here and in the map
     * screen.
     */
    private int direction = 0;
    private JieBusStop stop = null;

    private JieBusRouteStopHeaderContent routeStopHeaderContent = null;
    private JieBusRouteStopListContent routeStopListContent = null;

    private JieBusTableUpdateTimerStatusFooter tableUpdateTimerStatusFooter = null;
    private JieBusReportStatusFooter reportStatusFooter = null;

    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        loadInterstitialAd();

        // Slot order is 0 table, 1 direction, 2 stop, the same order clickToolbarMenu passes to
        // the map screen.
        table = (JieBusTable) passObject.getObject(0);
        direction = passObject.getInt(1);
        stop = (JieBusStop) passObject.getObject(2);

        setTitle("路線站牌資訊");
        setHeaderContentHeight(120);

        routeStopHeaderContent = new JieBusRouteStopHeaderContent();
        // The header gets these values once; updateTable later refreshes only the list content, so
        // the header keeps the initial stop.
        routeStopHeaderContent.table = table;
        routeStopHeaderContent.direction = direction;
        routeStopHeaderContent.stop = stop;
        addHeaderContent(routeStopHeaderContent);

        routeStopListContent = new JieBusRouteStopListContent();
        routeStopListContent.table = table;
        routeStopListContent.direction = direction;
        routeStopListContent.stop = stop;
        addBodyContent(routeStopListContent);

        // Deferred until the body content is complete, because checkFavorite and every timer
        // callback call routeStopListContent.update().
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                checkFavorite();

                JieBusRoute route = table.route;
                // The override shows "載入中" on the first loading tick after isOnResume is set, then
                // clears the flag so later ticks leave the status text alone.
                tableUpdateTimerStatusFooter = new JieBusTableUpdateTimerStatusFooter(JieBusRouteStopActivity.this, route) {
                    @Override
                    public void loading() {
                        if (isOnResume == true) {
                            isOnResume = false;
                            routeStopListContent.stop.status = "載入中";
                            routeStopListContent.update();
                        }
                    }
                };

                setUpReportStatusFooter();

                startUpdate();
            }
        });
    }

    private void setUpReportStatusFooter() {
        reportStatusFooter = new JieBusReportStatusFooter(JieBusRouteStopActivity.this);
    }

    /**
     * Each call registers a fresh response with the timer; success runs updateTable, which calls
     * startUpdate again, so refreshes chain one after another.
     */
    private void startUpdate() {
        tableUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                updateTable((JieBusTable) result);
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                // Only the status text of the current stop changes; the table and stop objects are
                // kept as they were.
                routeStopListContent.stop.status = "連線逾時";
                routeStopListContent.update();
            }
        });
    }

    /**
     * The stop is re-found by id in the fresh table because the old stop object carries stale
     * status. If the id is missing from the new list, the old stop is kept, shown as timed out.
     */
    private void updateTable(JieBusTable newTable) {
        table = newTable;

        JieBusStop newStop;
        if (direction == 0) {
            newStop = (JieBusStop) JieArrayListTools.getObjectByKey("id", stop.id, table.goStopList);
        } else {
            newStop = (JieBusStop) JieArrayListTools.getObjectByKey("id", stop.id, table.backStopList);
        }
        if (newStop != null) {
            stop = newStop;
        } else {
            stop.status = "連線逾時";
        }

        // The list content must get the new references, since it still points at the old table and
        // stop objects.
        routeStopListContent.table = table;
        routeStopListContent.stop = stop;

        routeStopListContent.update();

        startUpdate();
    }

    protected void addToolbarMenu() {
        addToolbarMenu("路線站牌地圖", R.drawable.ic_map);
        addToolbarMenu("路線時刻表資訊", R.drawable.ic_info);
        addToolbarMenu("加入最愛站牌", R.drawable.ic_favorite_border);
    }

    /**
     * The first two tags must match exactly; the third uses contains so both favorite labels,
     * "加入最愛站牌" and "取消最愛站牌", reach clickFavorite.
     */
    protected void clickToolbarMenu(int position, String tag) {
        super.clickToolbarMenu(position, tag);

        if (tag.equals("路線站牌地圖")) {
            openActivity(JieBusRouteStopMapActivity.class, table, direction, stop);
        } else if (tag.equals("路線時刻表資訊")) {
            JieBusRouteDAO.openInfo(this, table.route);
        } else if (tag.contains("最愛站牌")) {
            clickFavorite();
        }
    }

    public void clickFavorite() {
        // Membership is checked with a new JieBusFavorite built from the current route and stop,
        // so the answer follows the stop object swapped in by the last refresh.
        if (JieBusFavoriteDAO.contains(new JieBusFavorite(table.route, stop)) == true) {
            JieTips.show("『" + stop.name + "』\n確定要取消最愛站牌嗎？", "取消最愛", JieColor.red, new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject passObject) {
                    // When showInterstitialAd returns true, removal waits for its callback; when
                    // it returns false, removal runs at once.
                    if (showInterstitialAd(new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            cancelFavorite();
                        }
                    }) == false) {
                        cancelFavorite();
                    }
                }
            });
        } else {
            JieBusFavoriteDAO.insert(new JieBusFavorite(table.route, stop));
            routeStopListContent.update();
            // Index 2 is the third item added in addToolbarMenu, the favorite toggle; its label
            // and icon follow the stored favorite state.
            updateToolbarMenu(2, "取消最愛站牌", R.drawable.ic_favorite);
            JieTips.show("『" + stop.name + "』\n已加入最愛站牌", "查看最愛站牌", JieColor.green, new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject passObject) {
                    openActivity(JieBusFavoriteActivity.class);
                    showInterstitialAd();
                }
            });
        }
    }

    private void cancelFavorite() {
        JieBusFavoriteDAO.remove(new JieBusFavorite(table.route, stop));
        routeStopListContent.update();
        updateToolbarMenu(2, "加入最愛站牌", R.drawable.ic_favorite_border);
        JieTips.show("已取消最愛站牌『" + stop.name + "』", JieColor.orange);
    }

    /**
     * Sets menu item 2 to match whether this route and stop pair is stored, then redraws the list.
     */
    private void checkFavorite() {
        if (JieBusFavoriteDAO.contains(new JieBusFavorite(table.route, stop)) == true) {
            updateToolbarMenu(2, "取消最愛站牌", R.drawable.ic_favorite);
        } else {
            updateToolbarMenu(2, "加入最愛站牌", R.drawable.ic_favorite_border);
        }

        routeStopListContent.update();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The content is null until initView has run; on later resumes the favorite check runs
        // again, so the toggle reflects changes made in the favorites screen this activity can
        // open.
        if (routeStopListContent != null) {
            addBodyContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject passObject) {
                    checkFavorite();
                }
            });
        }

        // Restarts only when the footer has isOnResume set; loading() clears that flag after
        // showing the loading text once.
        if (tableUpdateTimerStatusFooter != null && tableUpdateTimerStatusFooter.isOnResume == true) {
            startUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The footer is null until body content completes, so an early stop skips this.
        if (tableUpdateTimerStatusFooter != null) {
            tableUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (tableUpdateTimerStatusFooter != null) {
            tableUpdateTimerStatusFooter.stop();
        }
    }
}
