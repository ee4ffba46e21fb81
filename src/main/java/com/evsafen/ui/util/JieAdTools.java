/*
 * Facade over the ad SDK loaders, which the constructor picks from the static defaultService. It
 * keeps a main loader for banner, native and interstitial ads and a separate loader for the
 * interstitial shown on exit. Each public method first passes the relevant loader through
 * checkAdLoader, so a missing loader (the HW service, or an unknown service name) only writes a
 * log line and the method does nothing or returns false. showExitAd uses the exit loader's
 * interstitial and finishes the main activity on every path.
 */
package com.evsafen.ui.util;

import android.widget.RelativeLayout;

import com.evsafen.gms.util.JieAdMobLoader;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.vpon.util.JieVponLoader;

public class JieAdTools {

    public static final String SERVICE_ADMOB = "adMob";
    public static final String SERVICE_VPON = "Vpon";
    public static final String SERVICE_HW = "HW";

    /**
     * Read only in the constructor, so changing it affects only instances created afterwards.
     */
    public static String defaultService = SERVICE_ADMOB;

    /**
     * Handles every ad except the exit interstitial; null when defaultService creates no loader.
     */
    private JieAdLoader adLoader = null;
    /**
     * Used only by loadExitAd and showExitAd.
     */
    public JieAdLoader exitAdLoader = null;

    public final static int TYPE_BANNER_ONLY = 0;
    public final static int TYPE_BANNER_NATIVE = 1;
    /**
     * When true, the four-argument loadAd always asks for TYPE_BANNER_ONLY, whatever type the
     * caller passed.
     */
    public static boolean onlyShowBodyBannerAd = false;

    /**
     * With the AdMob service the main ads come from AdMob but the exit ad comes from Vpon; a
     * service string that matches no case leaves both loaders null.
     */
    public JieAdTools() {
        switch (defaultService) {
            case SERVICE_ADMOB:
                adLoader = new JieAdMobLoader();
                exitAdLoader = new JieVponLoader();
                break;
            case SERVICE_VPON:
                adLoader = new JieVponLoader();
                exitAdLoader = new JieVponLoader();
                break;
            case SERVICE_HW:
                // no loader is created for this service
                break;
        }
    }

    /**
     * Logs the field name when the loader is null so a skipped ad call still leaves a trace.
     */
    private boolean checkAdLoader(JieAdLoader adLoader, String adLoaderName) {
        if (adLoader == null) {
            JiePrint.print(adLoaderName + " =  null");
            return false;
        } else{
            return true;
        }
    }

    public void initAd(JieActivity activity) {
        if(checkAdLoader(adLoader, "adLoader")) adLoader.initAd(activity);
    }

    public void loadAd(RelativeLayout rootLayout, boolean isInList, final JieResponse response) {
        if(checkAdLoader(adLoader, "adLoader")) adLoader.loadAd(rootLayout, isInList, response);
    }

    /**
     * Example: type TYPE_BANNER_NATIVE with onlyShowBodyBannerAd true is passed on as
     * TYPE_BANNER_ONLY.
     */
    public void loadAd(RelativeLayout rootLayout, int type, boolean isInList, final JieResponse response) {

        if(checkAdLoader(adLoader, "adLoader")) {
            if(onlyShowBodyBannerAd) {
                adLoader.loadAd(rootLayout, TYPE_BANNER_ONLY, isInList, response);
            } else{
                adLoader.loadAd(rootLayout, type, isInList, response);
            }
        }
    }

    public void loadNativeAd(RelativeLayout rootLayout, boolean isInList, final JieResponse response){
        if(checkAdLoader(adLoader, "adLoader")) adLoader.loadNativeAd(rootLayout, isInList, response);
    }
    public void loadNativeAd(RelativeLayout rootLayout, int nativeAdViewResource, boolean isInList, final JieResponse response){
        if(checkAdLoader(adLoader, "adLoader")) adLoader.loadNativeAd(rootLayout, nativeAdViewResource ,isInList, response);
    }

    public void loadBannerAd(RelativeLayout rootLayout, final JieResponse response){
        if(checkAdLoader(adLoader, "adLoader")) adLoader.loadBannerAd(rootLayout, response);
    }

    public void loadInterstitialAd() {
        if(checkAdLoader(adLoader, "adLoader")) adLoader.loadInterstitialAd();
    }

    public void loadInterstitialAd(final JieResponse response) {
        if(checkAdLoader(adLoader, "adLoader")) adLoader.loadInterstitialAd(response);
    }

    public boolean isInterstitialAdLoaded() {
        // The && short-circuits, so a null loader is never dereferenced and the answer is false.
        return checkAdLoader(adLoader, "adLoader") && adLoader.isInterstitialAdLoaded();
    }

    public boolean showInterstitialAd() {
        return checkAdLoader(adLoader, "adLoader") && adLoader.showInterstitialAd();
    }

    public boolean showInterstitialAd(final JieCallback callback){
        return checkAdLoader(adLoader, "adLoader") && adLoader.showInterstitialAd(callback);
    }

    /**
     * Preloads the interstitial that showExitAd later tries to show.
     */
    public void loadExitAd() {
        if(checkAdLoader(exitAdLoader, "exitAdLoader")) exitAdLoader.loadInterstitialAd();
    }

    /**
     * Finishes the activity along four paths: no exit loader, ads disabled, the interstitial not
     * shown (showInterstitialAd returns false), or after its completion callback and a delay.
     */
    public void showExitAd(final JieUIMainActivity mainActivity) {
        if(checkAdLoader(exitAdLoader, "exitAdLoader")) {
            if(EvsaFenTools.checkEnableAd()) {
                if(!exitAdLoader.showInterstitialAd(new JieCallback() {
                    @Override
                    public void onComplete(Object data, JiePassObject passObject) {
                        // The loader's callback thread is not fixed here, and the tips, app bar
                        // and loading view must be touched on the UI thread.
                        JieActivity.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JieTips.show(JieResource.getString(R.string.quitting), JieColor.orange);
                                mainActivity.appBarLayout.setExpanded(false);
                                mainActivity.showLoading();

                                // Waits 1.0 through JieDelayCall so the quitting tip and loading
                                // view can be seen before the activity closes.
                                JieDelayCall.delay(1.0, new JieCallback() {
                                    @Override
                                    public void onComplete(Object data, JiePassObject passObject) {
                                        mainActivity.finish();
                                    }
                                });
                            }
                        });
                    }
                })) {
                    mainActivity.finish();
                }
            } else{
                mainActivity.finish();
            }
        } else{
            mainActivity.finish();
        }
    }
}
