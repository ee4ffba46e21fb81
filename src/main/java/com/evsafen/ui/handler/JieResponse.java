/*
 * Base class for asynchronous result handlers. The constructor wraps any extra arguments in a
 * JiePassObject, and the one-argument onSuccess and onFailure post the matching abstract
 * two-argument handler to the UI thread of JieActivity.currentActivity.
 */
package com.evsafen.ui.handler;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

public abstract class JieResponse {

    public JiePassObject passObject = null;

    /**
     * The varargs are kept so the handler later gets back values that were captured when the
     * request was made.
     */
    public JieResponse(Object ...args) {
        passObject = new JiePassObject(args);
    }

    public abstract void onSuccess(Object data, JiePassObject passObject);
    public abstract void onFailure(String message, JiePassObject passObject);

    /**
     * Requires JieActivity.currentActivity to be set. An exception thrown by the subclass handler
     * is printed through JiePrint instead of reaching the UI thread's looper.
     */
    public void onSuccess(final Object data) {
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess(data, passObject);
                } catch (Exception e) {
                    JiePrint.print(e);
                }
            }
        });
    }

    /**
     * Posts to the UI thread in the same way as onSuccess and handles exceptions from the subclass
     * handler the same way.
     */
    public void onFailure(final String message) {
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onFailure(message, passObject);
                } catch (Exception e) {
                    JiePrint.print(e);
                }
            }
        });
    }

}
