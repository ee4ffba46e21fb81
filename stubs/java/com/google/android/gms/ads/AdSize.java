// Stand-in for Google Mobile Ads (no registry serves it here): loads never fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Carries no width, unlike Google's.
        return new AdSize();
    }
}
