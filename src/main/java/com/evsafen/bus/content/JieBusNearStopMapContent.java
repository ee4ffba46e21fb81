/*
 * Lets the user search a map for bus stops around a point. initMap centres on the user and
 * registers a move callback that keeps currentSearchLocation on the map position, labelled with
 * its nearest Taiwan city. It then asks for a location fix. A search runs startUpdate, then a
 * delayed step, then getRouteList, then getNearStopList. That last step fills stopList, redraws
 * one marker per stop plus a search-point marker, and restores the footer's search button. Every
 * failure path closes the loading indicator and re-enables that button. Stop markers show the
 * distance from the user's position, not from the search point.
 */
package com.evsafen.bus.content;

import com.google.android.gms.maps.model.Marker;
import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.content.JieUIMapContent;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIStatusFooter;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieBusNearStopMapContent extends JieUIMapContent {

    // 欄位物件
    private JieUIStatusFooter nearStopMapStatusFooter = null;

    // 欄位資料
    public JieLocation currentSearchLocation = JieLocationTools.userLocation;       // 目前正在搜尋位置
    /**
     * Replaced as a whole by each successful search; updateMarkers draws one marker per entry.
     */
    public ArrayList<JieBusStop> stopList = new ArrayList<JieBusStop>();            // 站牌列表


    // 繼承方法：初始化地圖
    @Override
    public void initMap() {

        // 移動到目前搜尋位置
        currentSearchLocation = JieLocationTools.userLocation;
        // The map starts close in at zoom 20; once results arrive it is pulled back to 16.
        moveToUserLocation(20, false);

        // 產生狀態頁腳
        nearStopMapStatusFooter = new JieUIStatusFooter(activity);

        // 註冊當地圖移動後取得搜尋位置
        addMoveCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {

                // Every map move replaces the search point with the reported location. It is then
                // stamped with the nearest Taiwan city, and that city is also used as its name.
                // startUpdate later reads this city to choose the bus city.
                currentSearchLocation = (JieLocation)object;

                // 取得最近的城市
                currentSearchLocation.city = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(currentSearchLocation).city;
                // 將城市覆蓋在地點名稱上面
                currentSearchLocation.name = currentSearchLocation.city;
            }
        });

        // 取得目前所在位置
        JieLocationTools.getLocation(new JieResponse() {
            @Override
            public void onSuccess(Object message, JiePassObject passObject) {

                JiePrint.print("目前位置：" + JieLocationTools.userLocation.city);

                // A last known fix starts a search at once; a changed-location event only stops
                // further location updates.
                if (message.equals(JieLocationTools.TYPE_LAST_LOCATION)) {
                    startUpdate();
                }
                else if (message.equals(JieLocationTools.TYPE_CHANGED_LOCATION)) {
                    JieLocationTools.stopUpdate();
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {

                // Without a fix no search starts on its own, so the footer button is offered for a
                // manual search from wherever the map is.
                JieTips.show(message, JieColor.red);
                enableSearchButton();
            }
        });

    }


    // 撰寫方法：開始更新
    private void startUpdate() {

        // 移動到定位點
        moveTo(currentSearchLocation, 20, true);

        // 停用搜尋按鈕
        nearStopMapStatusFooter.descTextView.setText("");
        // The footer shows a progress message and its button stays disabled until
        // enableSearchButton restores it after success or failure.
        nearStopMapStatusFooter.valueTextView.setText("正在搜尋附近站牌中...");
        nearStopMapStatusFooter.disableValueButton();

        // 顯示讀取狀態
        activity.showLoading();

        // The lookup is deferred through JieDelayCall with a delay of 1.0. If the default bus city
        // is "Taiwan", the current bus city is switched to the tag whose label matches the search
        // point's city. With any other default the current city is left unchanged. Routes are
        // fetched after that.
        JieDelayCall.delay(1.0, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {

                // 當預設城市為台灣時
                if (JieBusCityDAO.defaultCity.equals("Taiwan")) {
                    // 設定台灣城市
                    JieBusCityDAO.currentCity = JieBusCityDAO.getCityTagByLabel(currentSearchLocation.city);
                }

                // 取得路線列表
                getRouteList();
            }
        });
    }


    // 撰寫方法：取得路線列表
    private void getRouteList() {

        // 取得路線資料後再取得附近站牌
        JieBusRouteDAO.getRouteList(new JieResponse() {
            // Stops are requested only after the route list loads, so route data is in place
            // before getNearStopList runs.
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                getNearStopList();
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {

                // The failure offers a tap-to-report action, and the search button is re-enabled
                // so the user can retry.
                activity.closeLoading();
                JieTips.show(message, "按此回報錯誤", JieColor.red, new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        EvsaFenTools.openReport();
                    }
                });

                // 啟用搜尋按鈕
                enableSearchButton();
            }
        });

    }


    // 撰寫方法：取得附近站牌
    private void getNearStopList() {

        // 更新附近站牌
        JieBusStopDAO.getNearStopList(currentSearchLocation, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {

                // 關閉讀取狀態
                activity.closeLoading();

                // 設定站牌列表
                stopList = (ArrayList<JieBusStop>)object;

                // 顯示地圖標記
                updateMarkers();
                // Markers are drawn before the camera returns to the search point at zoom 16.
                moveTo(currentSearchLocation, 16, true);

                // 顯示搜尋結果
                if (stopList.size() > 0) {
                    // For example, 5 stops produce a tip counting 5 stops; an empty result gets an
                    // orange tip instead.
                    JieTips.show("搜尋地點附近發現" + stopList.size() + "個站牌");
                }
                else {
                    JieTips.show("搜尋地點附近沒有發現站牌", JieColor.orange);
                }

                // 啟用搜尋按鈕
                enableSearchButton();
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {

                activity.closeLoading();
                JieTips.show(message, "按此回報錯誤", JieColor.red, new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        EvsaFenTools.openReport();
                    }
                });

                // 啟用搜尋按鈕
                enableSearchButton();
            }
        });

    }


    // 撰寫方法：開啟搜尋按鈕
    private void enableSearchButton() {

        // 顯示搜尋按鈕
        nearStopMapStatusFooter.descTextView.setText("以目前地圖位置為中心搜尋 → ");
        nearStopMapStatusFooter.valueTextView.setText("     按此搜尋附近站牌     ");
        // Each tap leads to exactly one startUpdate: from the interstitial's callback when the ad
        // is shown, or directly otherwise.
        nearStopMapStatusFooter.enableValueButton(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {

                // 顯示全螢幕廣告
                boolean isShow = activity.showInterstitialAd(new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        startUpdate();
                    }
                });
                // showInterstitialAd returns false when no ad was shown; its callback is then not
                // relied on, and the search starts here.
                if (!isShow) {
                    startUpdate();
                }


            }
        });
    }


    // 撰寫方法：更新地圖標記
    private void updateMarkers() {

        // 清空地圖
        removeAllMarkers();

        // 更新搜尋地點站牌
        for (JieBusStop stop: stopList) {

            // 取得站牌經緯度
            JieLocation stopLocation = JieBusStopDAO.getStopLocation(stop);

            // 新增站牌標記
            addMarker(JieResource.getCircleMapMarkerBitmap(R.drawable.ic_bus, JieColor.primaryDark),
                    stop.name,
                    JieLocationTools.getDistanceAndWalkTimeStringBetween(
                            JieLocationTools.userLocation.lat,
                            JieLocationTools.userLocation.lng,
                            stop.lat, stop.lng),
                    stopLocation,
                    stop);
        }

        // 新增搜索地點標記
        addSearchMarker();
    }


    // 撰寫方法：增加搜索地點標記
    private void addSearchMarker() {

        // These writes change the shared currentSearchLocation object itself. The marker therefore
        // shows the fixed search-point label rather than the city name set by the move callback.
        currentSearchLocation.iconResource = R.drawable.ic_search;
        currentSearchLocation.color = JieColor.accent;
        currentSearchLocation.name = "目前搜尋位置";

        addMarker(currentSearchLocation);
    }


    // 繼承方法：點選地圖標記事件
    @Override
    public void clickMarker(final Marker marker) {

        // Tags tell the marker kinds apart: the search marker carries a JieLocation, stop markers
        // carry a JieBusStop.
        if (marker.getTag() instanceof JieLocation) {
            JieTips.show(((JieLocation)marker.getTag()).name, "導航/街景與周邊服務", JieColor.accent, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    clickInfoWindow(marker);
                }
            });
        }
        else {

            JieBusStop stop = (JieBusStop)marker.getTag();

            // A marker with a null tag produces no tip.
            if (stop != null) {
                JieTips.show(stop.name, "站牌行經路線", JieColor.accent, new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        clickInfoWindow(marker);
                    }
                });
            }
        }
    }


    // 繼承方法：點選地圖訊息視窗事件
    @Override
    public void clickInfoWindow(Marker marker) {

        // Uses the same tag test as clickMarker. A JieLocation opens the nearby-services screen;
        // any other tag is cast to a stop and opens that stop's route directions.
        if (marker.getTag() instanceof JieLocation) {
            openActivity(JieUINearbyActivity.class, (JieLocation)marker.getTag());
        }
        else {
            openActivity(JieBusPassCategoryActivity.class, (JieBusStop)marker.getTag());
        }
    }
}
