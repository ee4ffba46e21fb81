/*
 * A WebView whose four constructors all pass the given context through getFixedContext before
 * reaching WebView.
 */
package com.evsafen.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class JieUILollipopFixedWebView extends WebView {

    public JieUILollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public JieUILollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public JieUILollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public JieUILollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    private static Context getFixedContext(Context context) {
        // Below API 23 (M) a context built from an empty Configuration replaces the caller's; from
        // API 23 the given context is used unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M? context : context.createConfigurationContext(new Configuration());
    }
}
