/*
 * Builds the bus home menu: the search entries depend on whether the default city is "InterCity",
 * followed by the same fixed entries and a "more" menu in either case. openMenu opens the
 * favourites page itself with an extra argument of 1 and passes every other entry to the base
 * class.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusNearStopActivity;
import com.evsafen.bus.activity.JieBusNearStopMapActivity;
import com.evsafen.bus.activity.JieBusQueryInterCityRouteActivity;
import com.evsafen.bus.activity.JieBusSearchRouteActivity;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.content.JieUIMainListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.vo.JieMenu;

/**
 * 公車 主頁面 清單內容
 */
public class JieBusMainListContent extends JieUIMainListContent {

    @Override
    protected void initView(View view) {
        super.initView(view);

        // "InterCity" gets two search entries (by origin and destination counties, and by route
        // number); any other city gets only the route search.
        if (JieBusCityDAO.defaultCity.equals("InterCity")) { // 如果是 跨縣市公車
            // 添加 起訖縣市搜尋選單
            addMenu("activity", "起訖縣市搜尋", "起訖縣市與關鍵字快速查詢客運路線", JieBusQueryInterCityRouteActivity.class, "", R.drawable.ic_place, JieColor.accent);

            // 添加 路線編號搜尋 選單
            addMenu("activity", "路線編號搜尋", "路線編號快查系統輕鬆查詢客運路線", JieBusSearchRouteActivity.class, "", R.drawable.ic_bus, JieColor.green);
        } else // 如果是 縣市市區公車
        {
            // 添加 路線搜尋選單
            addMenu("activity", "路線搜尋", "路線編號快查系統，輕鬆查詢公車路線", JieBusSearchRouteActivity.class, "", R.drawable.ic_bus, JieColor.green);
        }

        addMenu("activity", "最愛站牌", "常搭站牌加入最愛，再次查詢省時快速", JieBusFavoriteActivity.class, "", R.drawable.ic_favorite, JieColor.red);
        addMenu("activity", "附近站牌", "快速搜尋附近站牌，即時掌握公車動態", JieBusNearStopActivity.class, "", R.drawable.ic_place, JieColor.yellowDark);
        addMenu("activity", "站牌地圖", "地圖定位快速搜尋附近公車站牌位置", JieBusNearStopMapActivity.class, "", R.drawable.ic_map, JieColor.green);
        addMenu("activity", "路線規劃", "大眾運輸工具搭乘建議路徑與規劃系統", JieUINearbyActivity.class, "", R.drawable.ic_directions, JieColor.purple);
        addMenu("activity", "預訂飯店住宿", "全球飯店搜尋引擎讓您輕鬆訂房比價", JieUIHotelSiteActivity.class, "", R.drawable.ic_hotel, JieColor.blue);

        // 添加 更多選單
        addMoreMenu();
    }

    // 開啟 選單
    @Override
    public void openMenu(JieMenu menu) {
        // Entries are matched by title, so renaming "最愛站牌" in addMenu would send it through the
        // base handling instead.
        if (menu.title.equals("最愛站牌")) // 最愛站牌 選單
        {
            // 開啟 最愛站牌 頁面
            openActivity((Class) menu.data, 1);
        } else // 其它 選單
        {
            super.openMenu(menu);
        }
    }
}
