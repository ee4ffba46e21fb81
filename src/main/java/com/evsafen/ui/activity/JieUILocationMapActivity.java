/*
 * Shows one JieLocation on a map content, titled by the location name, or by an optional caption
 * from slot 1 with the name as subtitle. A location whose latitude and longitude are both zero
 * gets an alert that closes the screen; otherwise a banner ad is enabled. The toolbar item opens
 * the nearby-services screen for the same location, and the hotel-site action always uses this
 * location.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUILocationMapContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieUILocationMapActivity extends JieUIActivity {
    private JieLocation location = null;
    private JieUILocationMapContent locationMapContent = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
        loadInterstitialAd();

        // Slot 0 must hold a non-null JieLocation, because its name and coordinates are read right
        // below.
        location = (JieLocation) jiePassObject.getObject(0);
        if(jiePassObject.contains(1)) {
            setTitle(jiePassObject.getString(1));
            setSubtitle(location.name);
        }
        else {
            setTitle(location.name);
        }

        locationMapContent = new JieUILocationMapContent();
        locationMapContent.location = location;
        addBodyContent(locationMapContent);

        // 若無法取得經緯度，就顯示提示
        if(location.lat == 0 && location.lng == 0) {
            JieAlert.show("很抱歉", "此地點不支援地圖", null, "返回", new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject jiePassObject) {
                    // The alert's single back button finishes the activity first and then shows
                    // the interstitial.
                    JieUILocationMapActivity.this.finish();
                    JieUILocationMapActivity.this.showInterstitialAd();
                }
            });
        }
        // 若可取得經緯度，就顯示廣告
        else {
            enableBodyBannerAd();
        }
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("導航/街景與周邊服務", R.drawable.ic_directions);
    }

    @Override
    protected void clickToolbarMenu(int position, String title) {
        super.clickToolbarMenu(position, title);
        if (title.equals("導航/街景與周邊服務")) {
            // The interstitial is requested right after the nearby screen is opened with the same
            // location.
            openActivity(JieUINearbyActivity.class, location);
            showInterstitialAd();
        }
    }

    @Override
    public void openHotelSiteActivity(JieLocation location) {
        // Ignores the argument and passes this screen's own location to the base implementation.
        super.openHotelSiteActivity(this.location);
    }
}
