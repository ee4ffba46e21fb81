/*
 * A web view that hosts an ad page and forwards native events to it as JavaScript calls on the
 * page's _internal_android object. Each call is wrapped in try/catch, so a missing handler only
 * logs to the console. The constructor wires the web view client, the chrome client and a
 * JavaScript bridge. Every fire and set method goes through evaluateScript, which drops scripts
 * while the host ad view is inactive.
 */
package pelvarix;

import android.graphics.Rect;
import android.location.Location;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VponWebView
        extends AdWebViewBase implements AdView2.WebEventListener {

    public AdView2 host;

    public VponWebView(AdView2 adView) {
        // Built on the application context rather than the host's own context.
        super(adView.getHostContext().getApplicationContext());
        this.host = adView;
        setWebViewClient(new VponWebViewClient(adView));
        setWebChromeClient(new WebChromeClientImpl());
        addJavascriptInterface(new JavascriptBridge(adView), "_vpon_android");
    }

    @Override
    public void fireExposureChange(double percent,Rect adVisibleRect,Rect adScreenRect ,Rect adViewRect) {
        AdLogger.debug("VponWebView", "fireExposureChangeEvent(" + percent + "/" + adVisibleRect.toShortString() +  ") invoked!!");
        JSONObject visibleRectJson = new JSONObject();
        JSONObject viewRectJson = new JSONObject();
        try {
            // Pixels are converted to dp by dividing by density and rounding. For example, a width
            // of 480 px at density 3.0 is sent as 160.
            DisplayMetrics adMetrics = DeviceInfo.getInstance(this.getContext()).getDisplayMetrics();
            float adDensity = adMetrics.density;
            int numOfLeftPx = adVisibleRect.left;
            int numOfTopPx = adVisibleRect.top;
            int numOfWidthPx = adVisibleRect.width();
            int numOfHeightPx = adVisibleRect.height();

            int numOfLeftdip = Math.round(numOfLeftPx / adDensity);
            int numOfTopdip = Math.round(numOfTopPx / adDensity);
            int numOfWidthdip = Math.round(numOfWidthPx / adDensity);
            int numOfHeightdip = Math.round(numOfHeightPx / adDensity);
            visibleRectJson.put("x", numOfLeftdip);
            visibleRectJson.put("y", numOfTopdip);
            visibleRectJson.put("width", numOfWidthdip);
            visibleRectJson.put("height", numOfHeightdip);

            int numOfvLeftPx = adViewRect.left;
            int numOfvTopPx = adViewRect.top;
            int numOfvWidthPx = adViewRect.width();
            int numOfvHeightPx = adViewRect.height();

            int numOfvLeftdip = Math.round(numOfvLeftPx / adDensity);
            int numOfvTopdip = Math.round(numOfvTopPx / adDensity);
            int numOfvWidthdip = Math.round(numOfvWidthPx / adDensity);
            int numOfvHeightdip = Math.round(numOfvHeightPx / adDensity);

            viewRectJson.put("x", numOfvLeftdip);
            viewRectJson.put("y", numOfvTopdip);
            viewRectJson.put("width", numOfvWidthdip);
            viewRectJson.put("height", numOfvHeightdip);

            // The arguments are the percent, the visible rect JSON, the text "null" (from
            // formatting a null value), and the view rect JSON.
            String javaScriptString = String.format("javascript:try{_internal_android.onExposureChange(%1$s,%2$s,%3$s,%4$s);console.log(\"exposure change\");}catch(e){console.log(e);}", String.valueOf(percent), visibleRectJson.toString() , null,viewRectJson.toString());

            AdLogger.debug("VponWebView", "fireExposureChangeEvent javaScriptString : " + javaScriptString);

            AdLogger.info("VponWebView",javaScriptString);

            // If building the JSON throws, the empty catch drops the whole event with no log.
            evaluateScript(javaScriptString);
        } catch (JSONException localJSONException) {
        }
    }

    @Override
    public void fireNoticeExpand() {
        evaluateScript("javascript:try{window._internal_android.noticeExpand();}catch(e){console.log(e);}");
    }

    @Override
    public void fireDeviceReady() {
        evaluateScript("javascript:try{window._internal_android.onDeviceReady();console.log(\"1\");}catch(e){console.log(e);}");
    }

    @Override
    public void fireImpression() {
        evaluateScript("javascript:try{window._internal_android.onImpression();console.log(\"onImpression\");}catch(e){console.log(e);}");
    }

    @Override
    public void fireResume() {
        evaluateScript("javascript:try{window._internal_android.onResume();console.log(\"onResume\");}catch(e){console.log(e);}");
    }

    @Override
    public void firePause() {
        evaluateScript("javascript:try{window._internal_android.onPause();console.log(\"onPause\");}catch(e){console.log(e);}");
    }

    @Override
    public void fireShow() {
        evaluateScript("javascript:try{window._internal_android.onShow();console.log(\"onShow\");}catch(e){console.log(e);}");
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
    }

    @Override
    public void setBlockLoadImage(boolean block) {
        WebSettings settings = this.getSettings();
        // Blocks or allows network image loads. A null settings object skips the change.
        if (settings != null) {
            settings.setBlockNetworkImage(block);
        }
    }

    @Override
    public void setLocation(Location location) {
        // A null location sends nothing.
        if (location != null) {
            JSONObject locationJson = new JSONObject();
            try {
                locationJson.put("lat", location.getLatitude());
                locationJson.put("lon", location.getLongitude());
                locationJson.put("type", 1);
                locationJson.put("accuracy", location.getAccuracy());

                // lastfix
                long diff = System.currentTimeMillis() - location.getTime();
                // Integer division truncates before Math.round, so a fix 2999 ms old is reported
                // as 2 seconds.
                int lastfix = Math.round(diff / 1000L); // to seconds
                locationJson.put("lastfix", lastfix);

                String script = String.format("javascript:try{window._internal_android.setLocation(%1$s);}catch(e){console.log(e);}",
                        new Object[]
                                {locationJson.toString()});
                evaluateScript(script);
            } catch (JSONException localJSONException) {
            }
        }
    }

    @Override
    public void setPlacementType(String placementType) {
        // The value is inserted raw with no quotes, so the caller must pass valid JavaScript such
        // as a quoted string literal.
        evaluateScript(String.format("javascript:try{window._internal_android.setPlacementType(%1$s);}catch(e){console.log(e);}", new Object[]{placementType}));
    }


    @Override
    public void setVideoType(int videoType) {
        // The format uses a fixed locale so that %d digits do not follow the device's default
        // locale.
        evaluateScript(String.format(Locale.TAIWAN, "javascript:try{window._internal_android.isVideoAd(%1$d);}catch(e){console.log(e);}", new Object[]{Integer.valueOf(videoType)}));
    }

    @Override
    public void setScreenSize(int width,int height) {
        evaluateScript(String.format(Locale.TAIWAN, "javascript:try{window._internal_android.setScreenSize(%1$d,%2$d);}catch(e){console.log(e);}", new Object[]{Integer.valueOf(width),Integer.valueOf(height)}));
    }

    @Override
    public void  setMraidEnv(String sdkVersion , String appId , String ifa , boolean limitAdTracking){
        JSONObject msa = new JSONObject();
        try {
            msa.put("sdkVersion", sdkVersion);
            msa.put("appId", appId);
            msa.put("ifa", ifa);
            // limitAdTracking is sent as the string "1" or "0", not as a boolean.
            msa.put("limitAdTracking", limitAdTracking ? "1" : "0");
            AdLogger.info("VponWebView", String.format("javascript:try{window._internal_android.setMraidEnvFromNative(%1$s);}catch(e){console.log(e);}", new Object[]{msa.toString()}));
            evaluateScript(String.format("javascript:try{window._internal_android.setMraidEnvFromNative(%1$s);}catch(e){console.log(e);}", new Object[]{msa.toString()}));
        } catch (JSONException localJSONException) {
        }

    }



    @Override
    public void evaluateScript(String script) {
        // This is the gate for every script sent by this class. Scripts sent while the host is
        // inactive are discarded, not queued.
        if (!this.host.isActive()) {
            return;
        }
        super.evaluateScript(script);
    }
}
