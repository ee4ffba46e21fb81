/*
 * Header for the live-arrival screen of one direction at a stop. It shows the stop name, a white
 * place icon and a description built from passCategory, and both the icon and the title open the
 * stop's map. stop and passCategory must be set before initView, since both are read there.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUILocationMapActivity;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;

public class JieBusPassHeaderContent extends JieUIHeaderContent {

    // 欄位資料
    public JieBusStop stop = null;
    public String passCategory = "";


    // 繼承方法：初始化
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // 設定影像
        headerIconImageView.setColorFilter(JieColor.white);
        headerIconImageView.setImageResource(R.drawable.ic_place);
        // 設定文字
        headerTitleTextView.setText(stop.name);
        // passCategory defaults to an empty string, so if it is left unset the description simply
        // starts with the fixed text.
        headerDescTextView.setText("▼ " + passCategory + "站牌行經路線公車動態");

        // 監聽點擊影像事件
        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                openStopMapActivity();
            }
        });

        // 監聽點擊標題事件
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                openStopMapActivity();
            }
        });
    }


    // 撰寫方法：開啟地圖
    private void openStopMapActivity() {

        // A stop with lat and lng both 0 opens the hotel-site screen; any other pair opens the
        // location map for the stop.
        if (stop.lat == 0 && stop.lng == 0) {
            openActivity(JieUIHotelSiteActivity.class);
        }
        else {
            openActivity(JieUILocationMapActivity.class, JieBusStopDAO.getStopLocation(stop), "站牌地圖");
        }
    }


}
