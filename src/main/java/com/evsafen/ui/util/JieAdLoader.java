package com.evsafen.ui.util;

import android.widget.RelativeLayout;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;

/**
 * 廣告載入器的共同介面，由 JieAdTools 依廣告服務選用
 */
public abstract class JieAdLoader {

    // 各廣告服務的廣告單元 ID，由子類別設定
    protected String nativeId = "";
    /**
     * Each service's subclass fills these in. This class itself only holds the fields.
     */
    protected String bannerId = "";
    protected String interstitialId = "";

    public abstract void initAd(JieActivity activity);

    /**
     * isInList marks an ad placed inside a list row, as opposed to a header or body banner.
     */
    public abstract void loadAd(RelativeLayout adLayout, boolean isInList, JieResponse response);

    public abstract void loadAd(RelativeLayout adLayout, int type, boolean isInList, JieResponse response);

    public abstract void loadBannerAd(RelativeLayout adLayout, JieResponse response);

    public abstract void loadNativeAd(RelativeLayout adLayout, boolean isInList, JieResponse response);

    public abstract void loadNativeAd(RelativeLayout adLayout, int nativeAdViewResource, boolean isInList, JieResponse response);

    public abstract void loadInterstitialAd();

    public abstract void loadInterstitialAd(JieResponse response);

    public abstract boolean isInterstitialAdLoaded();

    public abstract boolean showInterstitialAd();

    /**
     * closeCallback runs when the interstitial is closed.
     */
    public abstract boolean showInterstitialAd(JieCallback closeCallback);
}
