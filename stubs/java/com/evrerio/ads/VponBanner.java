// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class VponBanner extends RelativeLayout {
    private VponAdListener adListener;

    public VponBanner(Context context, String bannerId, VponAdSize adSize) {
        super(context);
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest adRequest) {
        VponAdListener.noFill(() -> adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
