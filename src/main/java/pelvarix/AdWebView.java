package pelvarix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdWebView extends AdWebViewBase implements AdView2.VideoAdListener {

    //region Constructor
    public AdWebView(Context context) {
        super(context);

        initWebSettings();

        setContentDescription("VponWebView");
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setInitialScale(0); // use the default initial scale
        setVerticalScrollBarEnabled(false); // disable vertical scroll bar
        // Remote WebView debugging is turned on only when the host app is built as debuggable.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
    //endregion

    public void addJavascriptBridge(AdView2 adView, AdContext adContext) {
        // Page scripts reach JsBridge through the global name "_vpon_android".
        addJavascriptInterface(new JsBridge(adView, adContext), "_vpon_android");
    }

    @Override
    public void fireEnterFullScreen() {
        final String tag = "VponWebView";
        AdLogger.log(tag, "fireEnterFullScreen");

        //call js method to enterFullScreen
        StringBuilder scriptBuilder = new StringBuilder();
        // The try/catch wrapper logs errors to the page console when the page has no
        // _internal_video object, instead of failing the script.
        scriptBuilder.append("javascript:try{");
        scriptBuilder.append("_internal_video.enterFullscreen();");
        scriptBuilder.append("}catch(e){console.log(e);}");
        loadJavascript(scriptBuilder.toString());
    }

    @Override
    public void fireExposureChangeEvent(double ratio, Rect visibleRect, Rect maxVisibleRect, Rect screenRect){
        final String tag = "VponWebView";
        AdLogger.log(tag, "fireExposureChangeEvent("+ ratio + "/" + visibleRect.toShortString() + ") invoked!!");

        JSONObject visibleRectJson = new JSONObject();
        JSONObject screenRectJson = new JSONObject();

        try {
            // Rects arrive in pixels and are divided by density so the page receives dp. At
            // density 2 the pixel rect (100, 200, 300x400) becomes (50, 100, 150x200).
            float density = DeviceInfo.getInstance(getContext()).getDisplayMetrics().density;

            visibleRectJson.put("x", Math.round(visibleRect.left / density));
            visibleRectJson.put("y", Math.round(visibleRect.top / density));
            visibleRectJson.put("width", Math.round(visibleRect.width() / density));
            visibleRectJson.put("height", Math.round(visibleRect.height() / density));

            screenRectJson.put("x", Math.round(screenRect.left / density));
            screenRectJson.put("y", Math.round(screenRect.top / density));
            screenRectJson.put("width", Math.round(screenRect.width() / density));
            screenRectJson.put("height", Math.round(screenRect.height() / density));

            StringBuilder scriptBuilder = new StringBuilder();
            scriptBuilder.append("javascript:try{");
            scriptBuilder.append("_internal_video.onExposureChange(");
            // The third argument is formatted from null, so the script receives the literal null
            // in place of maxVisibleRect.
            scriptBuilder.append(String.format("%1$s,%2$s,%3$s,%4$s", String.valueOf(ratio), visibleRectJson.toString(), null, screenRectJson.toString()));
            scriptBuilder.append(");"); //close the onExposure method parameter
            scriptBuilder.append("}catch(e){console.log(e);}");
            String javascript = scriptBuilder.toString();
            AdLogger.log(tag, "fireExposureChangeEvent javaScriptString : " + javascript);
            AdLogger.d(tag, javascript);
            loadJavascript(javascript);
        } catch (JSONException e) {
        }
    }

    @Override
    public void fireBackButtonClicked() {
        final String tag = "VponWebView";
        AdLogger.log(tag, "fireBackButtonClicked");
        loadJavascript("javascript:try{_internal_video.backBtnClk();}catch(e){console.log(e);}");

    }
}
