package com.evsafen.ui.content;

import com.google.android.gms.maps.model.Marker;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieLocation;

/**
 * 單一地點地圖：標記 location 並置中。location 須在地圖載入前設定
 */
public class JieUILocationMapContent extends JieUIMapContent {

    public JieLocation location = null;

    // 繼承方法：初始化地圖
    @Override
    public void initMap() {
        // location must already be set, since both the marker and the camera use it.
        addMarker(location);
        moveTo(location, 17, false);
    }

    // 繼承方法：點選地圖標記事件
    @Override
    public void clickMarker(final Marker marker) {
        // Tapping the tip takes the same route as tapping the info window.
        JieTips.show(location.name, "導航/街景與周邊服務", JieColor.accent, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                clickInfoWindow(marker);
            }
        });
    }

    // 繼承方法：點選地圖訊息視窗事件
    @Override
    public void clickInfoWindow(Marker marker) {
        // Only one marker exists, so the marker is not consulted. The location goes in slot 0,
        // where JieUINearbyActivity reads it.
        openActivity(JieUINearbyActivity.class, location);
    }
}
