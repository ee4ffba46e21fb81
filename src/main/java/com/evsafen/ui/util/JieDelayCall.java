package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieCallback;

/**
 * 延遲執行，回呼在 UI 執行緒執行
 */
public class JieDelayCall {

    /**
     * @param second 延遲秒數，例如 0.25 為 250 毫秒
     */
    public static void delay(double second, final JieCallback callback) {
        // Always posts to the main looper, so the callback runs on the UI thread even when called
        // from a worker thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls onComplete with a null object.
                callback.onComplete();
            }
        }, (long) (second * 1000));
    }
}
