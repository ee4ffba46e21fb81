// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.content.Context;

public class VponInterstitialAd {
    private VponAdListener adListener;

    public VponInterstitialAd(Context context, String interstitialId) {
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest adRequest) {
        VponAdListener.noFill(() -> adListener);
    }

    // No ad ever loads, so there is nothing to show.
    public void show() {
    }
}
