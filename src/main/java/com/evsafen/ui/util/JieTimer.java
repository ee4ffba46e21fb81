package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

import java.util.Timer;
import java.util.TimerTask;

public class JieTimer {
    private Timer timer = new Timer();
    private JieActivity currentActivity;
    private int currentRoop = 0;
    public JieTimer(JieActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
    public void start(double tiem, JieCallback callback) {
        timer.cancel();
        currentRoop = 0;
        timer = new Timer();
        long delay = (int)(tiem * 1000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentRoop++;
                if (JieActivity.currentActivity == currentActivity) {
                    JieActivity.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(currentRoop);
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
