package com.evsafen.ebusyilan;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int colorAccent = 0x7f05003f;

    public static final int colorPrimary = 0x7f050041;

    public static final int colorPrimaryDark = 0x7f050042;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0001;
  }

  public static final class string {
    private string() {}

    /**
     * Default Admob App_ID
     */
    public static final int adAppId = 0x7f11001f;

    public static final int appName = 0x7f110021;

    /**
     * Default Admob Banner_ID
     */
    public static final int bannerId = 0x7f110023;

    /**
     * 連結設定JSON
     */
    public static final int configURL = 0x7f110042;

    /**
     * Default BUS_CITY
     */
    public static final int defaultBusCity = 0x7f110044;

    /**
     * Default Admob Interstitial_ID
     */
    public static final int interstitialId = 0x7f110059;

    /**
     * Default Admob Native_ID
     */
    public static final int nativeId = 0x7f1100c6;

    /**
     * 評價連結
     */
    public static final int reference = 0x7f1100e5;

    /**
     * 報告連結
     */
    public static final int reportURL = 0x7f1100e7;

    /**
     * Default VponBanner_ID
     */
    public static final int vponBannerId = 0x7f1100fb;

    /**
     * Default VponInterstitial_ID
     */
    public static final int vponInterstitialId = 0x7f1100fc;

    /**
     * Default VponNative_ID
     */
    public static final int vponNativeId = 0x7f1100fd;
  }
}
