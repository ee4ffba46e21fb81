/*
 * Chrome client that passes JavaScript dialogs, custom views and prompt hiding straight to the
 * defaults. Only error-level console messages go on to default handling, and every geolocation
 * request is refused.
 */
package pelvarix;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebChromeClientImpl extends WebChromeClient{

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override public boolean onJsConfirm(
        WebView view, String url, String message, final JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
        super.onShowCustomView(view,callback);
    }

    @Override public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * Returning true marks the message as handled, so every level below error is kept out of the
     * default console log; errors return false and are logged as usual.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {

            return false;
            }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // No context is at hand here to ask the user, so location is refused and not retained
        callback.invoke(origin, false, false);
    }
}
