/*
 * Starts a new background thread as soon as a subclass is constructed, runs load() on it, then
 * posts complete() to the UI thread of JieActivity.currentActivity. Because the thread starts in
 * the base constructor, load can run before the subclass constructor has set its fields.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;

/**
 * 用來非同步執行複雜或耗時的動作，避免過久的動作讓使用者以為系統當掉
 * <p>
 * {@link #load()}執行動作，執行完會呼叫{@link #complete()}
 * </p>
 */
public abstract class JieLoader {

    /**
     * 執行耗時或複雜的動作
     */
    public abstract void load();

    /**
     * {@link #load()}執行完會呼叫的函數
     */
    public abstract void complete();

    /**
     * 建構子
     */
    public JieLoader() {
        new Thread() {
            @Override
            public void run() {
                // Exceptions from load are swallowed, and finally makes sure complete still runs.
                try {
                    load();
                } catch (Exception e) {
                }finally {
                    JieActivity.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            complete();
                        }
                    });
                }

            }
        }.start();
    }
}
