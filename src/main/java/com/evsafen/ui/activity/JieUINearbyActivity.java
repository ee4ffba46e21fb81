package com.evsafen.ui.activity;

import com.evsafen.ui.content.JieUINearbyListContent;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

/**
 * 導航/街景與周邊服務；slot 0 可放 JieLocation，沒有時以大眾運輸路線規劃與使用者位置為準
 */
public class JieUINearbyActivity extends JieUIActivity {
    private JieLocation location = null;
    private JieUINearbyListContent nearbyListContent = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
        loadInterstitialAd();

        // Slot 0 must hold a JieLocation when present; any other type fails the cast.
        if (jiePassObject.contains(0)) {
            location = (JieLocation) jiePassObject.getObject(0);
        }

        if (location != null) {
            setTitle("導航/街景與周邊服務");
            setSubtitle(location.name);
        } else {
            setTitle("路線規劃");
        }

        // The list places its own ad: an in-list ad or a header/body banner.
        nearbyListContent = new JieUINearbyListContent();
        // Both fields get the same value, which may be null when no location was passed.
        nearbyListContent.location = location;
        nearbyListContent.streetViewLocation = location;
        addBodyContent(nearbyListContent);
    }
}
