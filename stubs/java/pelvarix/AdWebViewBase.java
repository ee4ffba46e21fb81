// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdWebViewBase extends WebView {
    public AdWebViewBase(Context context) {
        super(context);
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public void initWebSettings() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void loadJavascript(String javascript) {
        loadUrl(javascript);
    }

    public void evaluateScript(String script) {
        loadJavascript(script);
    }
}
