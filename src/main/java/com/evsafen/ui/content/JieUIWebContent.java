/*
 * Hosts a WebView inside a content screen, with a fallback panel (icon, title, description) that
 * can be swapped in for error or empty states. initView builds and configures the WebView, and
 * each loadUrl call installs fresh client objects that forward page events, errors and progress
 * into overridable hooks and show or close the activity's loading indicator. When a TLS error
 * occurs, the certificate is accepted only if its SHA-256 fingerprint matches an entry in
 * sslSha256HashList. Helper methods build JavaScript source strings that addJavaScript queues and
 * runJavaScript runs together, and a bridge registered by addHTMLCallback returns page HTML to a
 * callback.
 */
package com.evsafen.ui.content;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUILollipopFixedWebView;
import com.evsafen.ui.vo.JieHTML;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class JieUIWebContent extends JieUIContent {

    /**
     * Snippets queued by addJavaScript; runJavaScript joins them in insertion order and empties
     * the list, so each snippet runs at most once.
     */
    private final ArrayList<String> javaScriptList = new ArrayList<>();

    /**
     * URL from the latest onPageStarted. Every error report passes this page URL rather than the
     * failing resource URL, and it stays "" until a page has started.
     */
    private String pageStartedUrl = "";

    /**
     * Fallback panel views, filled by setUpDefaultLayout during initView and null before it.
     */
    protected RelativeLayout defaultLayout = null;
    protected RelativeLayout defaultIconImageLayout = null;

    protected ImageView defaultIconImageView = null;
    protected TextView defaultTitleTextView = null;
    protected TextView defaultDescTextView = null;

    /**
     * Created in initView and null until then, so loadUrl, the mode methods and the script helpers
     * all need initView to have run first.
     */
    public WebView webView = null;

    /**
     * Lowercase hex SHA-256 fingerprints accepted in onReceivedSslError; one match is enough.
     * Uppercase entries never match, because hexToBytes only knows lowercase digits.
     */
    public ArrayList<String> sslSha256HashList = new ArrayList<>();
    /**
     * When true, loadUrl shows the activity's loading indicator and reaching progress 100 closes
     * it.
     */
    public boolean showDefaultLoading = true;
    /**
     * Read once in initView, so changing it afterwards does not affect the current WebView; either
     * way, the chrome client lifts the block at progress 100.
     */
    public boolean loadingBlockNetworkImage = true;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_web;
    }

    @Override
    protected void initView(View layoutView) {
        // Must run before the WebView setup, since showDefaultLayout and hideDefaultLayout switch
        // between this panel and the WebView.
        setUpDefaultLayout(layoutView);

        RelativeLayout webLayout = layoutView.findViewById(R.id.webLayout);

        // Built in code rather than taken from the layout, then sized to fill webLayout.
        webView = new JieUILollipopFixedWebView(getActivity());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);

        // JavaScript must stay enabled for runJavaScript, printHtml and the bridge added in
        // addHTMLCallback.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Clears existing form data and stops new entries from being saved.
        webView.clearFormData();
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Blocks network images until the chrome client sees progress 100, where the block is
        // lifted.
        webView.getSettings().setBlockNetworkImage(loadingBlockNetworkImage);
        webView.setInitialScale(1);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // This entry contains no hex digits: its first character gives -1 for the low nibble, so
        // hexToBytes returns null and the entry never matches a certificate. Pinning only succeeds
        // for fingerprints added afterwards.
        sslSha256HashList.add("初始化檢查用");
    }

    /**
     * Counts as mobile only when the agent contains both "Mobile" and "Android". After
     * setMobileMode(true), the iPhone agent contains "Mobile" but not "Android", so this returns
     * false and logs desktop mode.
     */
    public boolean checkMobileMode() {
        String userAgent = webView.getSettings().getUserAgentString();
        boolean isMobile = true;

        if (userAgent.contains("Mobile") && userAgent.contains("Android")) {
            isMobile = true;
        } else {
            JiePrint.print("WebView is Desktop mode");
            isMobile = false;
        }

        return isMobile;
    }

    /**
     * Replaces the whole user agent with a fixed iPhone or desktop string; neither branch restores
     * the WebView's own default agent.
     */
    public void setMobileMode(boolean isMobile) {
        String userAgentString;

        if (isMobile) {
            userAgentString = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_5_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.1.1 Mobile/15E148 Safari/604.1";
        } else {
            userAgentString = "Mozilla/5.0 (Macintosh; Intel Mac OS X 11_0_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.67 Safari/537.36";
        }

        webView.getSettings().setUserAgentString(userAgentString);
    }

    private void setUpDefaultLayout(View layoutView) {
        defaultLayout = layoutView.findViewById(R.id.defaultLayout);
        defaultIconImageLayout = defaultLayout.findViewById(R.id.iconImageLayout);
        defaultIconImageView = defaultLayout.findViewById(R.id.imageView);
        defaultIconImageView.setColorFilter(JieColor.gray);
        defaultTitleTextView = defaultLayout.findViewById(R.id.titleTextView);
        defaultDescTextView = defaultLayout.findViewById(R.id.descTextView);
    }

    /**
     * Changes content only; visibility is left to showDefaultLayout and hideDefaultLayout.
     */
    public void updateDefaultLayout(int resId, String title, String desc) {
        defaultIconImageView.setImageResource(resId);
        defaultTitleTextView.setText(title);
        defaultDescTextView.setText(desc);
    }

    public void showDefaultLayout() {
        showDefaultLayout(true);
    }

    /**
     * GONE removes the WebView from layout entirely, so the panel takes its space; only this
     * overload can skip the fade-in.
     */
    public void showDefaultLayout(boolean animate) {
        webView.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);

        if (animate) {
            JieAnimation.fadeIn(defaultLayout, 250, 250);
        }
    }

    /**
     * Reverses showDefaultLayout without any animation.
     */
    public void hideDefaultLayout() {
        webView.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.GONE);
    }

    /**
     * Always uses the error icon and shows the panel with a fade. When there is no network, the
     * caller's title and description are replaced by a fixed offline message.
     */
    public void showErrorDefaultLayout(String title, String desc) {
        if (EvsaFenTools.isConnectedNetwork()) {
            updateDefaultLayout(R.drawable.ic_error, title, desc);
        } else {
            updateDefaultLayout(R.drawable.ic_error, "沒有網路連線", "請連線網路後再試");
        }

        showDefaultLayout();
    }

    /**
     * Turns the description text into a 92x42 dp pill button; the 21 dp radius is half the height,
     * so both ends are fully round. The cast requires the description's parent to be a
     * LinearLayout, and a click calls the callback's no-argument onComplete.
     */
    public void enableDefaultLayoutDescButton(JieCallback callback) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        params.width = EvsaFenTools.dpToPx(92);
        params.height = EvsaFenTools.dpToPx(42);
        params.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
        defaultDescTextView.setLayoutParams(params);
        defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
        defaultDescTextView.setTextColor(JieColor.white);

        defaultDescTextView.setElevation(10);

        addClickListener(defaultDescTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                callback.onComplete();
            }
        });
    }

    /**
     * Restores wrap-content size, zero margins, no background and gray text, and removes the click
     * listener added by enableDefaultLayoutDescButton.
     */
    public void disableDefaultLayoutDescButton() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, 0);
        defaultDescTextView.setLayoutParams(params);
        defaultDescTextView.setBackground(null);
        defaultDescTextView.setTextColor(JieColor.gray);
        removeClickListener(defaultDescTextView);
    }

    /**
     * Every call installs a new WebViewClient and WebChromeClient, so the chrome client's progress
     * tracking restarts from empty. URLs that are null or lack "http" (which also matches https)
     * are not loaded and do not show the loading indicator, but the clients are still replaced.
     */
    public void loadUrl(String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null && url.contains("http")) {
                    // PDF files are shown through the Google Docs viewer
                    if (url.contains(".pdf") || url.contains(".PDF"))
                    {
                        String googleDocs = "https://docs.google.com/gview?embedded=true&url=";
                        webView.loadUrl(googleDocs + Uri.encode(url, ":/"));
                    }
                    else
                    {
                        webView.loadUrl(url);
                    }
                }
            }
        });

        if (showDefaultLoading && url != null && url.contains("http")) {
            activity.showLoading();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Passes on the base client's result (null, meaning WebView fetches normally) so
                // the hook can keep or replace it; both overloads go through the same hook.
                return JieUIWebContent.this.shouldInterceptRequest(super.shouldInterceptRequest(view, request), view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return JieUIWebContent.this.shouldInterceptRequest(super.shouldInterceptRequest(view, url), view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                JieUIWebContent.this.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded before the hook runs, so errors raised during this page report its URL.
                pageStartedUrl = url;
                JieUIWebContent.this.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                JieUIWebContent.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base method is not called; the hook's return value alone decides whether the
                // WebView handles the navigation itself.
                return JieUIWebContent.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Fires for any failed request, main frame or subresource. The report is deferred
                // through JieDelayCall, and its description names the failing request while the
                // url argument is the page.
                JieDelayCall.delay(0.1, new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        JieUIWebContent.this.onReceivedError(view, pageStartedUrl, "WebResource載入失敗 = " + request.getUrl().toString());
                    }
                });
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Reported immediately with a fixed description that carries no status code.
                JieUIWebContent.this.onReceivedError(view, pageStartedUrl, "Ｈttp載入失敗");
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {

                JiePrint.print("開始驗證SSL");

                // The SslError kind is not inspected; the load proceeds only when the
                // certificate's fingerprint is pinned, and otherwise it is cancelled and reported.
                if (checkSSLCertificate(error.getCertificate(), sslSha256HashList)) {
                    JiePrint.print("SSL驗證通過");
                    handler.proceed();
                } else {
                    handler.cancel();
                    JieUIWebContent.this.onReceivedError(view, pageStartedUrl, "SSL 憑證錯誤");
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Last original URL that reached progress 100, and how many further 100 reports it has
            // had; a count of 0 lets progress through to the hook.
            private String progressUrl = "";
            private int progressCount = 0;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The URL passed is progressUrl, meaning the previously completed URL ("" before
                // the first completion), not the page now loading.
                if (progressCount == 0) {
                    JieUIWebContent.this.onProgressChanged(webView, progressUrl, newProgress);
                }

                if (newProgress == 100) {
                    // Lifts the image block set in initView.
                    webView.getSettings().setBlockNetworkImage(false);

                    if (showDefaultLoading) {
                        activity.closeLoading();
                    }

                    if (webView.getOriginalUrl() != null) {
                        // Trace: when A first reaches 100, the count goes 0→1, A differs from ""
                        // so the count resets to 0, progressUrl becomes A and onProgressComplete
                        // fires. A second 100 for A leaves the count at 1, so there is no
                        // completion and progress stays silent until a different URL reaches 100.
                        ++progressCount;

                        if (!webView.getOriginalUrl().equals(progressUrl)) {
                            progressCount = 0;
                            progressUrl = webView.getOriginalUrl();
                        }

                        if (progressCount == 0) {
                            onProgressComplete(webView, pageStartedUrl, progressUrl);
                        }
                    } else {
                        JiePrint.print("載入失敗");
                        // Resolves to the enclosing class's onReceivedError hook, as does
                        // onProgressComplete above; a null original URL at 100 is treated as a
                        // failed load.
                        onReceivedError(webView, pageStartedUrl, "載入失敗");
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows access only when the alert's chosen value is 1. Retain is false, so the
                // decision is not remembered and the origin is asked again next time.
                JieAlert.show("位置權限", origin + " 要求取得您目前的位置", "拒絕", "允許", new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        callback.invoke(origin, activity.getInt(object) == 1, false);
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    /**
     * Returns on the first matching fingerprint; an empty list gives false.
     */
    public static boolean checkSSLCertificate(SslCertificate sslCert, ArrayList<String> sha256List) {

        for (String sha256Hash : sha256List) {
            if (checkSSLCertificate(sslCert, sha256Hash)) {

                return true;
            }
        }
        return false;
    }

    private static boolean checkSSLCertificate(SslCertificate sslCert, String sha256Hash) {
        // Expected SHA-256 fingerprint of the certificate as bytes
        byte[] expectedCertBytes = hexToBytes(sha256Hash);

        // The saved state holds the encoded certificate. It is parsed as X.509 and re-encoded, and
        // those bytes are hashed; a missing bundle, missing bytes or any parse failure counts as
        // no match.
        Bundle bundle = SslCertificate.saveState(sslCert);
        if (bundle != null) {
            byte[] bytes = bundle.getByteArray("x509-certificate");
            if (bytes != null) {
                try {
                    Certificate certificate = CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(bytes));

                    byte[] encoded = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());

                    // Logs in lowercase hex, the format hexToBytes reads, so the printed value can
                    // be added to sslSha256HashList as is.
                    JiePrint.print("SSLCertificate = " + bytesToHex(encoded));

                    // An entry that failed to parse gives null here, which never equals a digest.
                    return Arrays.equals(encoded, expectedCertBytes);
                } catch (Exception e) {
                    JiePrint.print(e.getMessage());
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Lowercase digits only, two per byte; an odd final character is ignored, and a bad low digit
     * or a null or blank input gives null. Example: "0aff" gives 0x0a from '0' (0<<4) and 'a'
     * (10), then 0xff from 'f' (15<<4 = 240) and 'f' (15), so 255. "0A" gives null.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString != null && hexString.trim().length() != 0) {
            String hexDigits = "0123456789abcdef";
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                int high = hexDigits.indexOf(hexChars[pos]) << 4;
                int low = hexDigits.indexOf(hexChars[pos + 1]);

                if (low == -1) {
                    return null;
                }
                bytes[i] = (byte) (low | high);
            }
            return bytes;
        } else {
            return null;
        }
    }

    /**
     * Masking with 0xFF keeps bytes above 127 from indexing negatively. Example: {0x0a,
     * (byte)0xff} gives "0AFF", lowercased to "0aff", which hexToBytes reads back to the same
     * bytes.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars).toLowerCase();
    }

    /**
     * These builders only return JavaScript source; nothing runs until the text reaches
     * addJavaScript and runJavaScript, or loadUrl. Element arguments are expressions such as those
     * returned by getElementById.
     */
    public String insertElementToTop(String element) {
        return "document.body.insertBefore(" + element + ", document.body.firstChild);";
    }

    public String getElementById(String id) {
        return "document.getElementById('" + id + "')";
    }

    /**
     * Example: ("q", 2) gives document.getElementsByName('q')[2]; an index past the end yields
     * undefined, and a snippet that uses it throws in the page.
     */
    public String getElementsByName(String name, int index) {
        return "document.getElementsByName('" + name + "')[" + index + "]";
    }

    public String getElementByName(String name) {
        return getElementsByName(name, 0);
    }

    public String getElementByClassName(String className) {
        return getElementsByClassName(className, 0);
    }

    public String getElementsByClassName(String className, int index) {
        return "document.getElementsByClassName('" + className + "')[" + index + "]";
    }

    public String getElementsByTagName(String name, int index) {
        return "document.getElementsByTagName('" + name + "')[" + index + "]";
    }

    public String getElementByTagName(String name) {
        return getElementsByTagName(name, 0);
    }

    public String setElementZoom(String element, int zoom) {
        return element + ".style.zoom=" + zoom + ";";
    }

    /**
     * Example: setElementValue(getElementById("user"), "abc") gives
     * document.getElementById('user').value='abc';.
     */
    public String setElementValue(String element, String value) {
        return element + ".value=" + "'" + value + "';";
    }

    public String setElementSelectedIndex(String element, int selectedIndex) {
        return element + ".selectedIndex=" + selectedIndex + ";";
    }

    /**
     * The color is placed inside double quotes, so any CSS color text such as red or #ff0000 fits.
     */
    public String setElementBackgroundColor(String element, String color) {
        return element + ".style." + "backgroundColor=" + "\"" + color + "\";";
    }

    public String clickElement(String element) {
        return element + ".click();";
    }

    public String hideElement(String element) {
        return element + ".style.display=\"none\";";
    }

    public String removeElement(String element) {
        return element + ".remove();";
    }

    /**
     * Nothing runs until runJavaScript is called.
     */
    public void addJavaScript(String javaScript) {
        javaScriptList.add(javaScript);
    }

    public void runJavaScript() {
        runJavaScript(null);
    }

    public void runJavaScript(final JieCallback callback) {
        final StringBuilder javaScript = new StringBuilder();
        // JavaScript parses "javascript:" as a statement label, so evaluateJavascript runs the
        // joined snippets unchanged.
        javaScript.append("javascript:");

        for (String item : javaScriptList) {
            javaScript.append(item);
        }

        // Cleared before evaluation, so snippets added while the script runs wait for the next
        // call.
        javaScriptList.clear();

        webView.evaluateJavascript(javaScript.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    Thread.sleep(1);

                    if (callback != null) {
                        // Reports true whenever WebView delivered any result value.
                        callback.onComplete(value != null);
                    }
                } catch (InterruptedException e) {
                    JiePrint.print(e);
                }
            }
        });
    }

    public void printHtml(final String loadId, final String url) {
        // The default payload concatenates the first html element's innerHTML between '<head>' and
        // '</head>' inside the page.
        printHtml(loadId, url, "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'");
    }

    public void printHtml(final String loadId, final String url, String jsData) {
        // Requires addHTMLCallback to have registered the bridge. loadId and url are echoed into
        // the resulting JieHTML so callers can tell requests apart, and jsData is a JavaScript
        // expression evaluated in the page, not literal text.
        webView.loadUrl("javascript:window.javaScriptInterface.printHTML('" + loadId + "','" + url + "'," + jsData + ");");
    }

    protected void addHTMLCallback(JieCallback callback) {
        class JavaScriptInterface {
            @JavascriptInterface
            public void printHTML(final String loadId, final String url, final String data) {
                // Bridge methods are called on a WebView background thread, so the callback is
                // moved to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JieHTML html = new JieHTML(loadId, url, data);
                        callback.onComplete(html);
                    }
                });
            }
        }

        // Exposed as window.javaScriptInterface, the name printHtml calls. A page already loaded
        // sees it only after its next load.
        webView.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
    }

    /**
     * Subclasses must implement the three abstract hooks; the others do nothing unless overridden.
     */
    protected abstract void onPageStarted(WebView view, String url);

    protected abstract void onPageFinished(WebView view, String url);

    protected abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    protected void onProgressChanged(WebView view, String originalUrl, int progress) {
    }

    protected void onProgressComplete(WebView view, String originalUrl, String progressUrl) {
    }

    protected void onLoadResource(WebView view, String url) {
    }

    /**
     * url is pageStartedUrl. One page can trigger this several times, through the resource, HTTP,
     * SSL and null-original-URL paths.
     */
    protected void onReceivedError(WebView view, String url, String description) {
    }

    /**
     * Runs on a WebView background thread. Returning the given response unchanged keeps the
     * default handling, while a non-null response of your own replaces the network load.
     */
    public WebResourceResponse shouldInterceptRequest(WebResourceResponse response, WebView view, String url) {
        return response;
    }
}
