// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class VponAdListener {
    // No ad fills: the failure comes on the main looper, to the listener set by then.
    static void noFill(Supplier<VponAdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            VponAdListener l = listener.get();
            if (l != null) {
                l.onAdFailedToLoad(VponAdRequest.VponErrorCode.NO_FILL.getErrorCode());
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
