/*
 * Shows a web page and keeps the activity title in step with it. It sets a fixed loading title
 * when a page starts. Once a loaded page's HTML arrives, the title is replaced by the first
 * non-empty choice among the preset web.title, the page's own title text, and the page URL. Every
 * URL load request is answered with false.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.webkit.WebView;

import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;
import com.evsafen.ui.vo.JieWeb;

public class JieUIDefaultWebContent extends JieUIWebContent {

    public JieWeb web = null;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Turns off the default loading indicator for this content. The activity title shows the
        // loading state instead.
        showDefaultLoading = false;

        addHTMLCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // The web field must be assigned, with a non-null title, before this callback
                // runs, because web.title is read without a null check.
                JieHTML html = (JieHTML) object;
                if (!web.title.equals("")) {
                    activity.setTitle(web.title);
                } else {
                    // With no complete title tag pair, or an empty one, the URL replaces the loading
                    // title set in onPageStarted.
                    if (html.data.contains("<title>") && html.data.contains("</title>")) {
                        // Takes the text after the first "<title>" up to "</title>".
                        String title = JieStringTools.substringAfterFromTo(html.data, "<title>", "</title>");
                        if (!title.equals("")) {
                            activity.setTitle(title);
                        } else {
                            activity.setTitle(html.url);
                        }
                    } else {
                        activity.setTitle(html.url);
                    }
                }
            }
        });
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Answers false for every URL, whatever the view or url.
        return false;
    }

    @Override
    protected void onPageStarted(WebView view, String url) {
        activity.setTitle("正在載入中，請稍候...");
    }

    @Override
    protected void onPageFinished(WebView view, String url) {

    }

    @Override
    protected void onProgressComplete(WebView view, String url, String progressUrl) {
        super.onProgressComplete(view, url, progressUrl);

        // Passes an empty first argument and the finished URL to printHtml after the parent's
        // progress handling.
        printHtml("", url);
    }
}
