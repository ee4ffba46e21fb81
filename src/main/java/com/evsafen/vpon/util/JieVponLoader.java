/*
 * Loads Vpon banner and native ads into a caller's RelativeLayout and manages one Vpon
 * interstitial, falling back to an AdMob native ad when Vpon fails. Banner and native ads are
 * created on the UI thread of JieActivity.currentActivity. A success replaces the layout's views,
 * fades the ad in and hands it to the response. A failed non-list native ad retries once as a Vpon
 * banner; failed banners and later failures go to retryLoadAdmobNativeAd. The retry flags belong
 * to the loader instance, so each fallback happens at most once per loader. An interstitial must
 * be loaded through loadInterstitialAd before showInterstitialAd can return true.
 */
package com.evsafen.vpon.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.gms.util.JieAdMobLoader;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.vpon.view.JieVponNativeAdViewHolder;
import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponAdSize;
import com.evrerio.ads.VponBanner;
import com.evrerio.ads.VponInterstitialAd;
import com.evrerio.ads.VponNativeAd;

/**
 * Vpon廣告載入器
 */
public class JieVponLoader extends JieAdLoader {
    private boolean isAlreadyRetryLoadNativeAd = false;
    /**
     * Set once a failed non-list native ad has fallen back to a banner and never cleared, so later
     * native failures on this loader go straight to the AdMob fallback.
     */
    private boolean isAlreadyRetryLoadBannerAd = false;
    /**
     * Guards retryLoadAdmobNativeAd so the AdMob fallback runs at most once per loader instance;
     * nothing resets it.
     */
    private boolean isAlreadyRetryLoadAdmobNativeAd = false;

    private VponInterstitialAd interstitialAd = null;
    /**
     * True only between the interstitial's onAdLoaded and either a successful show or the next
     * loadInterstitialAd call.
     */
    private boolean isInterstitialAdLoaded = false;

    /**
     * Stored by showInterstitialAd and run from the interstitial's onAdClosed; it stays until the
     * next show replaces it.
     */
    private JieCallback closeCallback = null;

    public JieVponLoader() {
        //可填入Vpon網站申請的廣告ID
        nativeId = JieResource.getString(R.string.vponNativeId);
        // nativeId, bannerId and interstitialId are inherited from JieAdLoader and are read from
        // string resources once, when the loader is built.
        bannerId = JieResource.getString(R.string.vponBannerId);
        interstitialId = JieResource.getString(R.string.vponInterstitialId);
    }

    @Override
    public void initAd(JieActivity activity) {
        //無需實作
    }

    @Override
    public void loadAd(final RelativeLayout adLayout, final boolean isInList, final JieResponse response) {
        // -1 matches neither case in the overload below, so this form always takes the random
        // banner-or-native branch.
        loadAd(adLayout, -1, isInList, response);
    }

    @Override
    public void loadAd(final RelativeLayout adLayout, final int adType, final boolean isInList, final JieResponse response) {
        //0為橫幅廣告，1為原生廣告，其他則以一半機率選擇其中之一
        switch (adType) {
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

    //載入原生廣告
    @Override
    public void loadNativeAd(final RelativeLayout adLayout, final boolean isInList, final JieResponse response) {
        loadNativeAd(adLayout, R.layout.jie_ui_layout_native_ad, isInList, response);
    }

    //載入原生廣告
    @Override
    public void loadNativeAd(final RelativeLayout adLayout, final int layoutResId, final boolean isInList, final JieResponse response) {
        //在UI執行緒中建立並載入原生廣告
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new VponNativeAd is made per call and bound to whatever activity is current
                // when the runnable runs, not when loadNativeAd was called.
                final VponNativeAd nativeAd = new VponNativeAd(JieActivity.currentActivity, nativeId);
                nativeAd.withNativeAdLoadedListener(new VponNativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(VponNativeAd.NativeAdData nativeAdData) {
                        // Every loaded ad gets a freshly inflated list-item view, which the holder
                        // fills and registers with the ad.
                        JieVponNativeAdViewHolder viewHolder = new JieVponNativeAdViewHolder(JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_layout_list_item));
                        viewHolder.setNativeAdData(nativeAd, nativeAdData);

                        if (adLayout != null) {
                            // Clearing first means the layout holds only the newest ad, replacing
                            // any earlier ad or placeholder.
                            adLayout.removeAllViews();
                            adLayout.addView(viewHolder.itemView);
                            adLayout.setVisibility(View.VISIBLE);
                            JieAnimation.fadeIn(viewHolder.itemView, 500);
                        }

                        if (response != null) {
                            // The response receives the view holder here, whereas the banner path
                            // passes the VponBanner view itself.
                            response.onSuccess(viewHolder);
                        }
                    }
                });

                nativeAd.setAdListener(new VponAdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // The failed ad is destroyed before any fallback starts, and each fallback
                        // builds its own new ad.
                        nativeAd.destroy();

                        //若Vpon原生廣告載入失敗且為列表廣告，改載入AdMob原生廣告；否則先重試載入Vpon橫幅廣告
                        if (isInList) {
                            //若載入原生廣告失敗且為列表廣告，則只顯示內文小廣告
                            JieAdTools.onlyShowBodyBannerAd = true;
                            // onlyShowBodyBannerAd is a static field on JieAdTools, so the setting
                            // outlives this loader and this request.
                            retryLoadAdmobNativeAd(adLayout, response);
                        } else {
                            //重試載入一次Vpon橫幅廣告
                            if (!isAlreadyRetryLoadBannerAd) {
                                // The flag is set before the banner load, so the sequence on one
                                // loader is: first native failure leads to a banner, the next
                                // native failure goes to AdMob.
                                isAlreadyRetryLoadBannerAd = true;
                                loadBannerAd(adLayout, response);
                            } else {
                                retryLoadAdmobNativeAd(adLayout, response);
                            }
                        }
                    }
                });

                // 實例化 AdRequest 和載入廣告
                VponAdRequest adRequest = new VponAdRequest.Builder().build();
                // Loading is asynchronous; outcomes arrive only through the two listeners
                // registered above.
                nativeAd.loadAd(adRequest);
            }
        });
    }

    //載入Vpon橫幅廣告
    @Override
    public void loadBannerAd(final RelativeLayout adLayout, final JieResponse response) {
        JieUIActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new banner is made per call; if it fails it is destroyed and goes straight to
                // the AdMob fallback, with no further Vpon retry.
                final VponBanner vponBanner = new VponBanner(JieActivity.currentActivity, bannerId, VponAdSize.SMART_BANNER);
                vponBanner.setAdListener(new VponAdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adLayout != null) {
                            adLayout.removeAllViews();
                            adLayout.addView(vponBanner);
                            adLayout.setVisibility(View.VISIBLE);
                            JieAnimation.fadeIn(vponBanner, 500);
                        }

                        if (response != null) {
                            response.onSuccess(vponBanner);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        vponBanner.destroy();
                        retryLoadAdmobNativeAd(adLayout, response);
                    }
                });

                VponAdRequest.Builder builder = new VponAdRequest.Builder();
                builder.setAutoRefresh(true);
                vponBanner.loadAd(builder.build());
            }
        });
    }

    //預設廣告服務為AdMob時，改用AdMob原生廣告重試一次
    private void retryLoadAdmobNativeAd(final RelativeLayout adLayout, final JieResponse response) {
        // Runs only when the default service string equals "adMob" exactly (case-sensitive) and no
        // AdMob fallback has run yet. Otherwise the failure ends here: adLayout is left as it was
        // and response is never called.
        if (JieAdTools.defaultService.equals("adMob") && !isAlreadyRetryLoadAdmobNativeAd) {
            isAlreadyRetryLoadAdmobNativeAd = true;
            JieAdMobLoader loader = new JieAdMobLoader();
            // stopRetry is set on the AdMob loader before its single native load, which always
            // uses the non-list form whatever the original request was.
            loader.stopRetry = true;
            loader.loadNativeAd(adLayout, false, response);
        }
    }

    @Override
    public void loadInterstitialAd() {
        loadInterstitialAd(null);
    }

    @Override
    public void loadInterstitialAd(final JieResponse response) {
        // Each call replaces the earlier interstitial, so the new one counts as loaded only once
        // it has loaded.
        interstitialAd = new VponInterstitialAd(JieActivity.currentActivity, interstitialId);
        isInterstitialAdLoaded = false;
        VponAdRequest.Builder builder = new VponAdRequest.Builder();

        interstitialAd.setAdListener(new VponAdListener() {
            @Override
            public void onAdLoaded() {
                isInterstitialAdLoaded = true;
                if (response != null) {
                    // Success passes null, since an interstitial has no view for the caller to
                    // place.
                    response.onSuccess(null);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (response != null) {
                    // Failure only reports to the caller; isInterstitialAdLoaded stays false.
                    response.onFailure("Vpon InterstitialAd載入失敗");
                }
            }

            @Override
            public void onAdClosed() {
                // This is the callback from the latest showInterstitialAd; it is null when the
                // no-argument show was used.
                if (closeCallback != null) {
                    closeCallback.onComplete();
                }
            }
        });
        interstitialAd.loadAd(builder.build());
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Returns false until loadInterstitialAd has created an ad and that ad has reported
        // loaded.
        if (interstitialAd != null) {
            return isInterstitialAdLoaded;
        }
        return false;
    }

    @Override
    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    @Override
    public boolean showInterstitialAd(JieCallback closeCallback) {
        // All checks must pass: an ad exists, it has loaded and not yet been shown, and
        // EvsaFenTools.isAllowShowAd(true) agrees; otherwise nothing is shown and false is
        // returned.
        if (interstitialAd != null && isInterstitialAdLoaded() && EvsaFenTools.isAllowShowAd(true)) {
            try {
                this.closeCallback = closeCallback;
                interstitialAd.show();
                // Cleared after a show so the same interstitial is not shown twice; another
                // loadInterstitialAd is needed first.
                isInterstitialAdLoaded = false;
                return true;
            } catch (Exception e) {
                // An exception from show is printed and the method falls through to return false,
                // with closeCallback already replaced.
                JiePrint.print(e);
            }
        }
        return false;
    }
}
