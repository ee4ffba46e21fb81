/*
 * Header for the screen listing a stop's route directions. It shows the stop name under a white
 * place icon with a prompt to pick a direction, and both the icon and the title open a map of the
 * stop. stop must be set before initView runs, since the title is read from it.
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

public class JieBusPassCategoryHeaderContent extends JieUIHeaderContent {
    
    // 欄位資料
    public JieBusStop stop = null;


    // 繼承方法：初始化
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        
        // 設定影像
        headerIconImageView.setColorFilter(JieColor.white);
        // The colour filter and the image are set together so the icon is drawn white.
        headerIconImageView.setImageResource(R.drawable.ic_place);
        // 設定文字
        headerTitleTextView.setText(stop.name);
        headerDescTextView.setText("▼ 請選擇站牌行經路線方向");

        // 監聽點擊影像事件
        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                openStopMapActivity();
            }
        });

        // 監聽點擊標題事件(開啟地圖)
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                openStopMapActivity();
            }
        });
    }


    // 撰寫方法：開啟地圖
    private void openStopMapActivity() {
        
        // A stop whose lat and lng are both 0 is treated as having no coordinates, so the
        // hotel-site screen opens instead. Any other pair, even with one zero such as lat 25 and
        // lng 0, opens the location map titled as the stop map.
        if (stop.lat == 0 && stop.lng == 0) {
            openActivity(JieUIHotelSiteActivity.class);
        }
        else {
            openActivity(JieUILocationMapActivity.class, JieBusStopDAO.getStopLocation(stop), "站牌地圖");
        }        
    }

}
