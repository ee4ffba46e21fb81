// Stand-in for Google Mobile Ads (no registry serves it here): loads never fill.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
