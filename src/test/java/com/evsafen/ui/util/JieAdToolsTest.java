package com.evsafen.ui.util;

import static com.evsafen.ui.UiTestTools.adRows;
import static com.evsafen.ui.UiTestTools.customTabUrl;
import static com.evsafen.ui.UiTestTools.idle;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.texts;
import static com.evsafen.ui.UiTestTools.waitForRows;
import static com.evsafen.ui.UiTestTools.waitForTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.gms.util.JieAdMobLoader;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.vpon.util.JieVponLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Ads: every stand-in fails to fill, so the code's fallbacks run down to the house ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieAdToolsTest {
    /** The house ads of JieDefaultAdDAO by the title of their card: sibling apps (package) and hotel sites (page). */
    private static final Map<String, String> APPS = new LinkedHashMap<>();
    private static final Map<String, String> HOTELS = new LinkedHashMap<>();

    static {
        APPS.put("雙鐵訂票通", "com.evsafen.taiwanrails");
        APPS.put("台鐵訂票通", "com.jiecode.taiwanrailway");
        APPS.put("高鐵訂票通", "com.jiecode.taiwanhighspeedrail");
        APPS.put("台灣搭捷運", "com.evsafen.taiwanmetro");
        APPS.put("公路客運通", "com.evsafen.taiwanbus");
        APPS.put("台灣搭公車", "com.evsafen.ebustaiwan");
        APPS.put("台灣YouBike微笑單車", "com.evsafen.taiwanubike");
        HOTELS.put("Hotels Combined 比價查詢", "https://www.hotelscombined.com/?a_aid=YOUR_HOTELSCOMBINED_AID");
        HOTELS.put("Agoda 訂房網站", "https://www.agoda.com/zh-tw/country/taiwan.html?cid=YOUR_AGODA_CID");
        HOTELS.put("Booking.com 訂房網站", "https://www.booking.com/index.html?aid=YOUR_BOOKING_AID");
    }

    private MainActivity main;
    private final List<String> failures = new ArrayList<>();
    /**
     * Every load in this class must fail. A fill aborts the test, and failure messages are kept in
     * arrival order.
     */
    private final JieResponse collect = new JieResponse() {
        @Override
        public void onSuccess(Object data, JiePassObject passObject) {
            throw new AssertionError("a stand-in filled");
        }

        @Override
        public void onFailure(String message, JiePassObject passObject) {
            failures.add(message);
        }
    };

    @Before
    public void startMainPage() {
        main = startApp();
        waitForRows(main, "路線搜尋");
        // This lets the main page's ad chains run out before anything is checked.
        idle(500);
    }

    @Test
    public void mainPageAdsFallBackToHouseAdsAndLaterListsUseTheBodyBanner() {
        List<JieUIDefaultAdViewHolder> adRows = adRows(main);
        // The list holds exactly one ad row, and it is a house ad.
        assertEquals(1, adRows.size());
        assertHouseAd(adRows.get(0).itemView);
        View header = main.findViewById(R.id.headerBannerAdLayout);
        View body = main.findViewById(R.id.bodyBannerAdLayout);
        // The banner's house ad sits in the header when that is shown, otherwise in the body.
        assertHouseAd(header.isShown() ? header : body);

        // The list's native ad failed at Vpon too, so from now on ads go to the body banner, not into lists.
        assertTrue(JieAdTools.onlyShowBodyBannerAd);
        // The flag is static, so a new main page also sees it: no list ads, no header banner, only
        // the body banner.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(again, "路線搜尋");
        idle(500);
        assertEquals(0, adRows(again).size());
        assertEquals(View.GONE, again.findViewById(R.id.headerBannerAdLayout).getVisibility());
        assertHouseAd(again.findViewById(R.id.bodyBannerAdLayout));
    }

    private static void assertHouseAd(View view) {
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains(" AD "));
        boolean app = texts.stream().anyMatch(APPS::containsKey);
        boolean hotel = texts.stream().anyMatch(HOTELS::containsKey);
        // A house ad is an app or a hotel site, never both and never neither.
        assertTrue(texts.toString(), app != hotel);
    }

    @Test
    public void bannersAndNativeAdsFallBackAsChainedAndListFailuresSwitchToBodyBanners() {
        // Clearing the static flag lets the banner chain run as it does before any list failure.
        JieAdTools.onlyShowBodyBannerAd = false; // the main page's list ad has just failed
        RelativeLayout layout = new RelativeLayout(main);

        // Banner: AdMob banner, AdMob native, Vpon native, Vpon banner, AdMob native once more.
        new JieAdTools().loadAd(layout, JieAdTools.TYPE_BANNER_ONLY, false, collect);
        idle(500);
        // Only three of the five steps report to the callback. A banner failure leaves the flag
        // and the layout untouched.
        assertEquals(List.of(" BannerAd載入失敗 = No fill.", "NativeAd載入失敗", "NativeAd載入失敗"), failures);
        assertFalse(JieAdTools.onlyShowBodyBannerAd);
        assertEquals(0, layout.getChildCount());

        // A native ad in a list: AdMob native, Vpon native, then AdMob native; lists stop holding ads.
        failures.clear();
        new JieAdTools().loadNativeAd(layout, R.layout.jie_ui_layout_native_ad, true, collect);
        idle(500);
        // The list chain ends by setting the flag, so later list ads go to the body banner.
        assertEquals(List.of("NativeAd載入失敗", "NativeAd載入失敗"), failures);
        assertTrue(JieAdTools.onlyShowBodyBannerAd);

        // From then on a native request is served as a banner.
        failures.clear();
        new JieAdTools().loadAd(layout, JieAdTools.TYPE_BANNER_NATIVE, false, collect);
        idle(500);
        // With the flag set, a native request starts with the banner's failure.
        assertEquals(" BannerAd載入失敗 = No fill.", failures.get(0));
    }

    @Test
    public void aListAdRowWhoseAdFailedTriesAgainWhenBoundAgain() {
        JieUIDefaultAdViewHolder row = new JieUIDefaultAdViewHolder(main.getLayoutInflater(R.layout.jie_ui_layout_list_item));
        row.loadAd(3, R.layout.jie_ui_layout_native_ad, true, collect);
        idle(500);
        // This counts one round of failures, whatever its length. Binding again must run the same
        // round, doubling the total.
        int firstRound = failures.size();
        assertTrue(firstRound > 0);
        row.loadAd(3, R.layout.jie_ui_layout_native_ad, true, collect);
        idle(500);
        assertEquals(2 * firstRound, failures.size());
    }

    @Test
    public void interstitialFallsBackToVponAndShowsNothingWhenNeitherFills() {
        main.loadInterstitialAd(collect);
        idle(500);
        // The AdMob load is tried first, then Vpon, one message each. With neither loaded, showing
        // returns false.
        assertEquals(List.of("InterstitialAd載入失敗 = No fill.", "Vpon InterstitialAd載入失敗"), failures);
        assertFalse(main.isInterstitialAdLoaded());
        assertFalse(main.showInterstitialAd());
    }

    @Test
    public void aLoadedAdMobInterstitialIsShownOnlyOnce() throws Exception {
        // The stand-in never fills, so the loader is given an ad as a fill would give it.
        List<Activity> shownOn = new ArrayList<>();
        JieAdMobLoader adMob = new JieAdMobLoader();
        setField(adMob, "interstitialAd", new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                shownOn.add(activity);
            }
        });
        // The clock is reset before each show, so the second false comes from the ad, not from the
        // show interval.
        EvsaFenTools.resetAdShowTime();
        assertTrue(adMob.showInterstitialAd());
        EvsaFenTools.resetAdShowTime();
        assertFalse(adMob.showInterstitialAd());
        // The ad was shown once, on the main page.
        assertEquals(List.of(main), shownOn);
    }

    @Test
    public void aVponInterstitialCountsAsLoadedOnlyUntilItIsShownOrReloaded() throws Exception {
        JieVponLoader vpon = new JieVponLoader();
        vpon.loadInterstitialAd();
        // The clock is reset between shows, so only the loaded state decides.
        setField(vpon, "isInterstitialAdLoaded", true); // as a fill would leave it
        EvsaFenTools.resetAdShowTime();
        assertTrue(vpon.showInterstitialAd());
        EvsaFenTools.resetAdShowTime();
        assertFalse(vpon.showInterstitialAd());

        // Loaded once, then reloaded: the new ad does not fill.
        setField(vpon, "isInterstitialAdLoaded", true);
        vpon.loadInterstitialAd(collect);
        idle(500);
        assertEquals(List.of("Vpon InterstitialAd載入失敗"), failures);
        assertFalse(vpon.isInterstitialAdLoaded());
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void houseAdIsAHotelSiteOrAnUninstalledSiblingApp() {
        boolean sawHotel = false, sawApp = false;
        // The house ad varies from row to row, so up to 200 rows are drawn. The loop stops once
        // both kinds have been seen.
        for (int i = 0; i < 200 && !(sawHotel && sawApp); i++) {
            JieUIDefaultAdViewHolder ad = new JieUIDefaultAdViewHolder(main.getLayoutInflater(R.layout.jie_ui_layout_list_item));
            String title = ad.titleTextView.getText().toString();
            if (HOTELS.containsKey(title) && !sawHotel) {
                sawHotel = true;
                ad.contentLayout.performClick();
                assertEquals(HOTELS.get(title), customTabUrl(next(main)));
            } else if (APPS.containsKey(title) && !sawApp) {
                sawApp = true;
                assertEquals("安裝", ad.valueTextView.getText().toString());
                ad.contentLayout.performClick();
                assertEquals("market://details?id=" + APPS.get(title), next(main).getDataString());
                // An app ad opens its store page and shows a tip asking to install.
                waitForTip(main, "請先安裝App\n安裝後即可自動連結查詢");
            }
        }
        assertTrue(sawHotel && sawApp);

        // Installed sibling apps are not advertised: a hotel site takes their place.
        for (String packageName : APPS.values()) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        for (int i = 0; i < 30; i++) {
            String title = new JieUIDefaultAdViewHolder(main.getLayoutInflater(R.layout.jie_ui_layout_list_item)).titleTextView.getText().toString();
            assertTrue(title, HOTELS.containsKey(title));
        }
    }

    @Test
    public void adsShowAtMostOncePerIntervalOfShowAdTimeInterval() throws Exception {
        // The interval is 60 seconds, read from the string resource.
        assertEquals("60", main.getString(R.string.showAdTimeInterval));
        EvsaFenTools.resetAdShowTime();
        // Passing true allows and restarts the clock, so the very next ask is refused.
        assertTrue(EvsaFenTools.isAllowShowAd(true));
        assertFalse(EvsaFenTools.isAllowShowAd(true));

        shownSecondsAgo(59);
        assertFalse(EvsaFenTools.isAllowShowAd(true));
        // 61 seconds ago is past the 60-second interval, while 59 was not.
        shownSecondsAgo(61);
        // Only asking leaves the clock alone; allowing with reset restarts it.
        assertTrue(EvsaFenTools.isAllowShowAd(false));
        assertTrue(EvsaFenTools.isAllowShowAd(true));
        assertFalse(EvsaFenTools.isAllowShowAd(true));

        // resetAdShowTime clears the clock, so the next ask is allowed at once.
        EvsaFenTools.resetAdShowTime();
        assertTrue(EvsaFenTools.isAllowShowAd(true));
    }

    private static void shownSecondsAgo(int seconds) throws Exception {
        Field shared = EvsaFenTools.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        Field time = EvsaFenTools.class.getDeclaredField("adShowedTime");
        time.setAccessible(true);
        // adShowedTime is a private millisecond time on the shared instance. It is moved back by
        // seconds × 1000, for example 61 becomes 61000 ms.
        time.setLong(shared.get(null), System.currentTimeMillis() - seconds * 1000L);
    }
}
