// Stand-in for Google Mobile Ads (no registry serves it here): loads never fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike Google's SDK start-up.
     */
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
    }
}
