/*
 * Runs a hidden WebView attached to the current activity's footer layout, which loads pages in the
 * background so they can be scripted. loadUrl installs a WebViewClient and a WebChromeClient that
 * forward events to overridable hooks. These clients remove the view once a page finishes and
 * accept SSL errors only for certificates whose SHA-256 matches a pinned hash. Helper methods
 * build JavaScript snippets as strings; addJavaScript queues them and runJavaScript evaluates them
 * in one call. Page HTML comes back through the javaScriptInterface bridge registered by
 * addHTMLCallback, which must be installed before printHtml is called.
 */
package com.evsafen.ui.util;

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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.vo.JieHTML;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class JieWebViewClient {
    public WebView webView = null;
    /**
     * Lowercase hex SHA-256 digests of DER-encoded certificates. onReceivedSslError proceeds only
     * if one of them matches the server certificate.
     */
    public ArrayList<String> sslSha256HashList = new ArrayList<>();
    
    public JieWebViewClient() {
        // The cast requires the current activity to be a JieUIActivity when the object is
        // constructed.
        this.webView = new WebView(JieActivity.currentActivity);
        ((JieUIActivity)JieActivity.currentActivity).footerLayout.addView(webView);
        webView.setVisibility(View.GONE);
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
        webView.clearFormData();
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Images stay blocked until a page reaches 100% progress, where the chrome client below
        // unblocks them.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setInitialScale(1);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        
        // This entry holds no hex digits, so hexToBytes returns null for it and it never matches a
        // certificate. Real pins must be added to the list.
        sslSha256HashList.add("初始化檢查用");
    }
    
    /**
     * Each call installs new clients, replacing those set by earlier calls.
     */
    public void loadUrl(String url) {
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any URL that contains ".pdf" anywhere goes through the Google Docs viewer.
                // Uri.encode leaves ':' and '/' as they are and escapes characters such as '?',
                // '&' and spaces, so the PDF address survives as a single query value.
                if (url.contains(".pdf")) {
                    //url PDF網址格式自行轉換
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url, ":/"));
                }else {
                    webView.loadUrl(url);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                // The WebView's default response is passed to the hook, which returns it unchanged
                // unless a subclass overrides it.
                return JieWebViewClient.this.shouldInterceptRequest(super.shouldInterceptRequest(view, request), view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                JieWebViewClient.this.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                JieWebViewClient.this.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                ((JieUIActivity)JieActivity.currentActivity).footerLayout.removeView(webView);
                JieWebViewClient.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                return JieWebViewClient.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                JiePrint.print("開始驗證SSL");
                // The connection stays pending until the user confirms the alert, and only then is
                // it cancelled.
                if (checkSSLCertificate(error.getCertificate(), sslSha256HashList)){
                    JiePrint.print("SSL驗證通過");
                    handler.proceed();
                }else {
                    JieAlert.show("SSL 憑證錯誤", "無法驗證伺服器SSL憑證。\n將無法查詢", null, "確定", new JieCallback() {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            handler.cancel();
                        }
                    });
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            // State shared across progress events, used to report completion once per original
            // URL.
            private String progressUrl = "";
            private int progressCount = 0;
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // While progressCount is 0, every progress step is forwarded. The url passed is
                // the last URL that completed, so it is empty before the first page finishes.
                if (progressCount == 0) {
                    JieWebViewClient.this.onProgressChanged(webView, progressUrl, newProgress);
                }
                // Worked case: the first page A reaches 100, count becomes 1, A differs from "",
                // so progressUrl becomes A, count resets to 0, and onProgressComplete fires. A
                // second 100 for A leaves count at 1, so further events are muted until a
                // different URL completes.
                if (newProgress == 100) {
                    webView.getSettings().setBlockNetworkImage(false);
                    progressCount++;

                    if (webView.getOriginalUrl() != null) {
                        if (!webView.getOriginalUrl().equals(progressUrl)) {
                            progressUrl = webView.getOriginalUrl();
                            progressCount = 0;
                        }
                    }
                    if (progressCount == 0) {
                        JieWebViewClient.this.onProgressComplete(webView, progressUrl);
                    }
                }
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                JieAlert.show("位置權限", origin + " 要求取得您目前的位置", "拒絕", "允許", new JieCallback() {
                    @Override
                    public void onComplete(Object object, JiePassObject passObject) {
                        // Access is granted only when the alert's result converts to 1. The false
                        // argument means the choice is not remembered for later requests.
                        callback.invoke(origin, JieActivity.currentActivity.getInt(object) == 1, false);
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }
    
    /**
     * Returns true as soon as any pinned hash matches, and false for an empty list.
     */
    public static boolean checkSSLCertificate(SslCertificate sslCertificate, ArrayList<String> sslSha256HashList) {
        for (String sslSha256Hash : sslSha256HashList) {
            if (checkSSLCertificate(sslCertificate, sslSha256Hash)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Hashes the DER encoding rebuilt from the certificate bytes that saveState stores under
     * "x509-certificate". A missing bundle, missing bytes or a parse error all give false.
     */
    private static boolean checkSSLCertificate(SslCertificate sslCertificate, String sslSha256Hash) {
        byte[] sslSha256HashByte = hexToBytes(sslSha256Hash);
        Bundle bundle = SslCertificate.saveState(sslCertificate);
        if (bundle != null) {
            byte[] bytes = bundle.getByteArray("x509-certificate");
            if (bytes != null) {
                Certificate certificate;
                try {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(bytes));
                    // The bytes variable is reused to hold the 32-byte digest, which is compared
                    // with the pin.
                    bytes = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
                    JiePrint.print("SSLCertificate = " + bytesToHex(bytes));
                    return Arrays.equals(bytes, sslSha256HashByte);
                }catch (Exception e) {
                    JiePrint.print(e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Converts lowercase hex pairs to bytes, for example "0a1f" gives {0x0a, 0x1f}. An odd
     * trailing character is dropped. The result is null for null or blank input, or when the
     * second character of a pair is not a lowercase hex digit.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.trim().length() == 0) {
            return null;
        }
        int len = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int firstIndex = "0123456789abcdef".indexOf(hexChars[i*2]) << 4;
            int secondIndex = "0123456789abcdef".indexOf(hexChars[i*2+1]);
            if (secondIndex == -1) {
                return null;
            }
            bytes[i] = (byte)(firstIndex | secondIndex);
        }
        return bytes;
    }
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF keeps bytes of 0x80 and above non-negative, so both nibble indexes
            // stay within 0 to 15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        // Lowercased so the output is in the same form hexToBytes and the pin list use; for
        // example {0x0A, 0xFF} gives "0aff".
        return new String(hexChars).toLowerCase();
    }

    // 加入元素到最上方
    public String insertElementToTop(String element) {
        // element is a JavaScript expression, such as the strings returned by the getElement
        // helpers below.
        return "document.body.insertBefore(" + element + ", document.body.firstChild);";
    }
    public String getElementById(String elementId) {
        // These builders return expressions rather than statements, and insert the name as is
        // between single quotes.
        return "document.getElementById('" + elementId + "')";
    }
    public String getElementsByName(String elementName, int index) {
        // For example, ("q", 1) gives document.getElementsByName('q')[1].
        return "document.getElementsByName('" + elementName + "')[" + index + "]";
    }
    public String getElementByName(String elementName) {
        return getElementsByName(elementName, 0);
    }
    public String getElementByClassName(String elementClassName) {
        return getElementsByClassName(elementClassName, 0);
    }
    public String getElementsByClassName(String elementClassName, int index) {
        return "document.getElementsByClassName('" + elementClassName + "')[" + index + "]";
    }
    public String getElementsByTagName(String elementTagName, int index) {
        return "document.getElementsByTagName('" + elementTagName + "')[" + index + "]";
    }
    public String getElementByTagName(String elementTagName) {
        return getElementsByTagName(elementTagName, 0);
    }
    public String setElementZoom(String element, int zoom) {
        // The setter and action builders end in ';' so that queued snippets can be joined end to
        // end.
        return element + ".style.zoom=" + zoom + ";";
    }
    public String setElementValue(String element, String value) {
        return element + ".value='" + value + "';";
    }
    public String setElementSelectedIndex(String element, int index) {
        return element + ".selectedIndex=" + index + ";";
    }
    public String setElementBackgroundColor(String element, String backgroundColor) {
        return element + ".style.backgroundColor=\"" + backgroundColor + "\";";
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
     * Pending snippets, run together and emptied by runJavaScript.
     */
    private final ArrayList<String> javaScriptList = new ArrayList<>();
    public void addJavaScript(String js) {
        javaScriptList.add(js);
    }
    public void runJavaScript() {
        runJavaScript(null);
    }
    public void runJavaScript(JieCallback callback) {
        StringBuilder js = new StringBuilder("javascript:");
        for (String item : javaScriptList) {
            js.append(item);
        }
        // Cleared before evaluation, so snippets queued from inside the callback go into the next
        // run.
        javaScriptList.clear();
        webView.evaluateJavascript(js.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    Thread.sleep(1);
                    if (callback != null) {
                        // The callback receives only whether a non-null result string came back,
                        // not the result itself.
                        callback.onComplete(value != null);
                    }
                }catch (InterruptedException e) {
                    JiePrint.print(e);
                }
            }
        });
    }
    
    public void printHtml(String uuid, String urlNotEncode) {
        //控制台 javascript:document.getElementsByTagName('html')[0].innerHTML
        String js = "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'";
        printHtml(uuid, urlNotEncode, js);
    }
    /**
     * 用javascript取得之後轉換成 JieHTML 類別回傳
     * 請再用 addHTMLCallback 添加回呼
     * @param uuid 請在接收回呼那邊設定
     * @param urlNotEncode 請未編碼過的網址
     * @param js 取得 HTML 的 javascript
     */
    public void printHtml(String uuid, String urlNotEncode, String js) {
        // uuid and url are inserted between single quotes, and the result of js is passed as the
        // third argument to the bridge's printHTML.
        webView.loadUrl("javascript:window.javaScriptInterface.printHTML('" + uuid + "','" + urlNotEncode + "'," + js + ");");
    }
    public void addHTMLCallback(JieCallback callback) {
        // Bridge methods must be public and annotated with @JavascriptInterface to be callable
        // from page scripts.
        class JavaScriptInterface {
            @JavascriptInterface
            public void printHTML(String id, String url, String html) {
                // Bridge calls arrive on a WebView background thread, so the callback is moved
                // onto the UI thread.
                JieActivity.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        JieHTML jieHTML = new JieHTML(id, url, html);
                        callback.onComplete(jieHTML);
                    }
                });
            }
        }
        // The name must match window.javaScriptInterface in printHtml. An interface added here
        // becomes visible to pages only after the next page load.
        webView.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");
    }
    
    /**
     * Optional hooks that do nothing by default; the abstract ones below must be supplied by
     * subclasses.
     */
    protected void onLoadResource(WebView view, String url) {}
    protected abstract void onPageStarted(final WebView view, final String url);
    protected abstract void onPageFinished(final WebView view, String url);
    protected abstract boolean shouldOverrideUrlLoading(final WebView view, String url);
    protected void onProgressChanged(final WebView view, final String url, final int progress) {}
    protected void onProgressComplete(final WebView view, final String url) {}
    protected WebResourceResponse shouldInterceptRequest(WebResourceResponse resourceResponse, final WebView view, WebResourceRequest request) {
        return resourceResponse;
    }
}
