package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.vo.JieLocation;

/**
 * 飯店訂房頁面標頭：有地點時顯示地點名稱，沒有時顯示全球訂房
 */
public class JieUIHotelSiteHeaderContent extends JieUIHeaderContent {

    /**
     * Must be set before the view is created; initView reads it once.
     */
    public JieLocation location = null;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // 設定影像
        headerIconImageView.setColorFilter(JieColor.white);
        headerIconImageView.setImageResource(R.drawable.ic_hotel);
        // 設定文字
        if (location != null) {
            // With a location the title names it; otherwise the global-booking title is shown.
            headerTitleTextView.setText("預訂『" + location.name + "』附近住宿");
        } else {
            headerTitleTextView.setText("全球飯店訂房比價");
        }
        headerDescTextView.setText("▼ 請選擇訂房網站");
    }
}
