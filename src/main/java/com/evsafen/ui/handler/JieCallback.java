package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/**
 * Callback base that records its constructor arguments and hands them to onComplete with the
 * result; unlike JieResponse it runs on the calling thread.
 */
public abstract class JieCallback {

    public JiePassObject passObject = null;

    public JieCallback(Object ...args) {
        // The constructor arguments are kept and passed with every result, so values captured at
        // creation reach onComplete.
        passObject = new JiePassObject(args);
    }

    public abstract void onComplete(Object object, JiePassObject passObject);

    public void onComplete() {
        // Calls the two-argument form with a null object and the stored pass object.
        onComplete(null);
    }

    public void onComplete(Object object) {
        onComplete(object, passObject);
    }
}
