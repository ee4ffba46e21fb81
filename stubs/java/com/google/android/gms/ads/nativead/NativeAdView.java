// Stand-in for Google Mobile Ads (no registry serves it here): loads never fill.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    // Called by the layout inflater when a layout's root is this view.
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters register nothing here, unlike the real view, which ties each asset view to the
     * ad.
     */
    public void setHeadlineView(View view) {}

    public void setBodyView(View view) {}

    public void setIconView(View view) {}

    public void setCallToActionView(View view) {}

    public void setMediaView(MediaView view) {}

    // No native ad ever loads, so there is none to show.
    public void setNativeAd(NativeAd nativeAd) {
    }
}
