/*
 * Loads and shows AdMob banner, native and interstitial ads in the current activity, and falls
 * back to the Vpon loader when an AdMob request fails. The unit ids are read from string resources
 * when the loader is built, and SDK initialization waits for the GDPR consent check. Banner and
 * native loads run on the UI thread of the current activity and put the loaded view into the given
 * RelativeLayout before calling the response. A failed banner falls back to a native ad, a failed
 * native ad gets one Vpon native attempt, and a failed interstitial loads a Vpon interstitial that
 * showInterstitialAd can later use.
 */
package com.evsafen.gms.util;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evsafen.gms.view.JieAdMobNativeAdViewHolder;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.vpon.util.JieVponLoader;

/**
 * AdMob廣告工具
 */
public class JieAdMobLoader extends JieAdLoader {

    /**
     * Reads the three AdMob unit ids once, into fields inherited from JieAdLoader.
     */
    public JieAdMobLoader() {
        super();
        nativeId = JieResource.getString(R.string.nativeId);
        bannerId = JieResource.getString(R.string.bannerId);
        interstitialId = JieResource.getString(R.string.interstitialId);
    }

    @Override
    public void initAd(JieActivity activity) {
        // The SDK is initialized inside the consent callback whatever its result string, so a
        // consent error still leads to initialization. If the consent check has already run in
        // this process, the callback does not fire and initialization does not happen here.
        JieAdMobGDPR.check(activity, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // init
                MobileAds.initialize(activity);
                // Sets ad audio to 10% on the SDK's 0 to 1 volume scale.
                MobileAds.setAppVolume(0.1f);
            }
        });
    }

    @Override
    public void loadAd(final RelativeLayout adLayout, boolean isInList, final JieResponse response) {
        // Passing -1 matches neither case, so this overload always takes the random
        // banner-or-native branch.
        loadAd(adLayout, -1, isInList, response);
    }

    @Override
    public void loadAd(final RelativeLayout adLayout, int type, boolean isInList, final JieResponse response) {
        // Type 0 forces a banner and 1 forces a native ad. Any other value picks one of the two
        // through JieRandomTools.getHalfProbability.
        switch (type) {
            case 0:
                loadBannerAd(adLayout, response);
                break;
            case 1:
                loadNativeAd(adLayout, isInList, response);
                break;
            default:
                if (JieRandomTools.getHalfProbability()) {
                    loadBannerAd(adLayout, response);
                } else {
                    loadNativeAd(adLayout, isInList, response);
                }
                break;
        }
    }

    /**
     * A guard on each loader instance that lets a failed native load fall back to Vpon only once.
     * Nothing here resets it, so later failures on the same loader get no fallback.
     */
    private boolean isAlreadyRetryLoadVponNativeAd = false;

    @Override
    public void loadNativeAd(final RelativeLayout adLayout, final boolean isInList, final JieResponse response) {
        // Uses the library's default native layout, which must meet the needs of the four-argument
        // overload: a NativeAdView root and an itemLayout child.
        loadNativeAd(adLayout, R.layout.jie_ui_layout_native_ad, isInList, response);
    }

    /**
     * When true, native load failures are still reported, but no Vpon retry is started.
     */
    public boolean stopRetry = false;

    @Override
    public void loadNativeAd(final RelativeLayout adLayout, final int nativeAdViewResource, final boolean isInList, final JieResponse response) {
        // The AdLoader is built and started on the UI thread because its success listener inflates
        // views and attaches them directly.
        JieUIActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AdLoader.Builder(JieActivity.currentActivity, nativeId)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(final NativeAd nativeAd) {
                                // The inflated root is cast to NativeAdView, so a layout whose
                                // root is anything else throws ClassCastException here.
                                NativeAdView nativeAdView = (NativeAdView) JieActivity.currentActivity.getLayoutInflater(nativeAdViewResource);
                                JieAdMobNativeAdViewHolder nativeAdViewHolder = new JieAdMobNativeAdViewHolder(nativeAdView.findViewById(R.id.itemLayout));
                                nativeAdViewHolder.setNativeAdData(nativeAd, nativeAdView);
                                // A null adLayout is allowed. The holder is still built and handed
                                // to the response, which leaves placement to the caller.
                                if (adLayout != null) {
                                    adLayout.removeAllViews();
                                    adLayout.addView(nativeAdView);
                                    adLayout.setVisibility(View.VISIBLE);
                                    JieAnimation.fadeIn(nativeAdView, 500);
                                }
                                if (response != null) {
                                    response.onSuccess(nativeAdViewHolder);
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (response != null) {
                                    // Errors whose message contains one of these four fragments
                                    // are neither logged nor passed to onFailure, but they still
                                    // reach the retry below.
                                    if (!loadAdError.getMessage().contains("No address associated with hostname")
                                            && !loadAdError.getMessage().contains("No ad config")
                                            && !loadAdError.getMessage().contains("Too many recently failed requests")
                                            && !loadAdError.getMessage().contains("Network error")) {
                                        JiePrint.print("NativeAd載入失敗 = " + loadAdError.getMessage());
                                        response.onFailure("NativeAd載入失敗");
                                    }

                                    // Because this block sits inside the response null check, a
                                    // native load with no response never falls back to Vpon.
                                    if(!stopRetry && !isAlreadyRetryLoadVponNativeAd) {
                                        // retry
                                        isAlreadyRetryLoadVponNativeAd = true;
                                        new JieVponLoader().loadNativeAd(adLayout, nativeAdViewResource, isInList, response);
                                    }
                                }
                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                        .build().loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void loadBannerAd(final RelativeLayout adLayout, final JieResponse response) {
        // One specific package id skips AdMob and always loads the banner through Vpon.
        if (EvsaFenTools.getPackageName().equals("com.jiecode.freewaytraffic")) {
            new JieVponLoader().loadBannerAd(adLayout, response);
        } else {
            JieUIActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AdView adView = new AdView(JieActivity.currentActivity);
                    // The size is an anchored adaptive banner that spans the full screen width in
                    // the current orientation.
                    adView.setAdSize(getFullWidthAdaptiveSize());
                    adView.setAdUnitId(bannerId);
                    adView.loadAd(new AdRequest.Builder().build());
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Each successful load replaces whatever the layout held, so the
                            // banner reloaded after a click swaps out the old one.
                            if (adLayout != null) {
                                adLayout.removeAllViews();
                                adLayout.addView(adView);
                                adLayout.setVisibility(View.VISIBLE);
                                JieAnimation.fadeIn(adView, 500);
                            }
                            if (response != null) {
                                response.onSuccess(adView);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            if (response != null
                                    && !loadAdError.getMessage().contains("No address associated with hostname")
                                    && !loadAdError.getMessage().contains("No ad config")
                                    && !loadAdError.getMessage().contains("Too many recently failed requests")
                                    && !loadAdError.getMessage().contains("Network error")) {
                                response.onFailure(" BannerAd載入失敗 = " + loadAdError.getMessage());
                            }
                            // Every banner failure falls back to a native ad with isInList false,
                            // including the filtered messages and a null response. That native
                            // load may in turn fall back once to Vpon.
                            loadNativeAd(adLayout, false, response);
                        }

                        @Override
                        public void onAdClicked() {
                            // A fresh AdView is created for the reload. The clicked banner stays
                            // visible until the new one loads and removeAllViews clears it.
                            super.onAdClicked();
                            // Load a new banner after a click
                            loadBannerAd(adLayout, response);
                        }
                    });
                }
            });
        }
    }

    private AdSize getFullWidthAdaptiveSize() {
        Display display = JieActivity.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts physical pixels to density-independent pixels, truncating the result. For
        // example, 1080 px at density 2.75 gives 392.7, so the banner is 392 dp wide.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(JieActivity.currentActivity, adWidth);
    }

    /**
     * Holds the last loaded interstitial until it is shown; a shown ad cannot be shown again.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Read when the interstitial is dismissed, not when it loads, so the callback runs that was
     * passed to the most recent showInterstitialAd call.
     */
    private JieCallback closeCallback = null;

    @Override
    public void loadInterstitialAd() {
        loadInterstitialAd(null);
    }

    @Override
    public void loadInterstitialAd(final JieResponse response) {
        InterstitialAd.load(JieActivity.currentActivity, interstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                // A newer load overwrites any ad that is still waiting to be shown.
                interstitialAd = ad;
                // Only dismissal is forwarded to closeCallback.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        if (closeCallback != null) {
                            closeCallback.onComplete();
                        }
                    }
                });
                if (response != null) {
                    // Success carries no payload. Callers use isInterstitialAdLoaded or
                    // showInterstitialAd to act on the ad.
                    response.onSuccess(null);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                super.onAdFailedToLoad(loadAdError);
                if (response != null) {
                    response.onFailure("InterstitialAd載入失敗 = " + loadAdError.getMessage());
                }
                // The failure is reported first, then the same response is given to a new Vpon
                // loader that replaces any earlier one. showInterstitialAd turns to that loader
                // only while no AdMob ad is held.
                vponInterstitialLoader = new JieVponLoader();
                vponInterstitialLoader.loadInterstitialAd(response);
            }
        });
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return interstitialAd != null;
    }

    private JieVponLoader vponInterstitialLoader = null;

    @Override
    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    @Override
    public boolean showInterstitialAd(JieCallback closeCallback) {
        // An AdMob ad that is held takes priority. If EvsaFenTools.isAllowShowAd refuses, the ad
        // is kept for a later call and false is returned without trying Vpon.
        if (interstitialAd != null) {
            if (isInterstitialAdLoaded() && EvsaFenTools.isAllowShowAd(true)) {
                this.closeCallback = closeCallback;
                interstitialAd.show(JieActivity.currentActivity);
                // Clearing the field here makes isInterstitialAdLoaded report false until the next
                // successful load.
                interstitialAd = null;
                return true;
            }
        } else {
            // With no AdMob ad and no earlier AdMob load failure, nothing is shown and false is
            // returned.
            if (vponInterstitialLoader != null) {
               return vponInterstitialLoader.showInterstitialAd(closeCallback);
            }
        }
        return false;
    }
}
