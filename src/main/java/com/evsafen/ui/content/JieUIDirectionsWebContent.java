package com.evsafen.ui.content;

import android.webkit.WebView;

import com.evsafen.ui.vo.JieDirections;

/**
 * 路線規劃網頁內容：網址由 JieUIDirectionsActivity 載入，頁面內的連結都留在網頁中
 */
public class JieUIDirectionsWebContent extends JieUIWebContent {

    public JieDirections directions = null;

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load every link itself rather than leaving the page.
        return false;
    }

    /**
     * Empty bodies, so this content does nothing when a page starts or finishes loading.
     */
    @Override
    protected void onPageStarted(WebView view, String url) {
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
    }
}
