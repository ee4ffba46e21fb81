/*
 * Repeating timer bound to one JieActivity. It calls the callback on the UI thread with a running
 * tick count, and it cancels itself once a different activity becomes current.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

import java.util.Timer;
import java.util.TimerTask;

public class JieTimer {
    private Timer timer = new Timer();
    private JieActivity currentActivity;
    private int currentLoop = 0;
    public JieTimer(JieActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
    public void start(double time, JieCallback callback) {
        // A cancelled Timer cannot be scheduled again, so a restart cancels the old one and builds
        // a new one with the count reset.
        timer.cancel();
        currentLoop = 0;
        timer = new Timer();
        // Seconds to milliseconds, used as both the first delay and the period; for example 1.5
        // gives a tick every 1500 ms.
        long delay = (int)(time * 1000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentLoop++;
                // Once another activity is current, the callback stops and the timer ends itself.
                if (JieActivity.currentActivity == currentActivity) {
                    JieActivity.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(currentLoop);
                        }
                    });
                }else {
                    timer.cancel();
                }
            }
        }, delay, delay);
    }
    
    public void stop() {
        timer.cancel();
    }
}
