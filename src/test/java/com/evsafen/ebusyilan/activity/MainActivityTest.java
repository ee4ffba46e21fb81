package com.evsafen.ebusyilan.activity;

import static com.evsafen.ui.UiTestTools.adRows;
import static com.evsafen.ui.UiTestTools.clickDialogItem;
import static com.evsafen.ui.UiTestTools.clickRow;
import static com.evsafen.ui.UiTestTools.customTabUrl;
import static com.evsafen.ui.UiTestTools.dialog;
import static com.evsafen.ui.UiTestTools.dialogItems;
import static com.evsafen.ui.UiTestTools.dialogShowing;
import static com.evsafen.ui.UiTestTools.drawerOpen;
import static com.evsafen.ui.UiTestTools.idle;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.rowTitles;
import static com.evsafen.ui.UiTestTools.settleDrawer;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.texts;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitForRows;
import static com.evsafen.ui.UiTestTools.waitForTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusNearStopActivity;
import com.evsafen.bus.activity.JieBusNearStopMapActivity;
import com.evsafen.bus.activity.JieBusSearchRouteActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.activity.JieUIReferenceActivity;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.vpon.util.JieVponLoader;
import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponInterstitialAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The main page: its menu, the drawer and the quit dialog (no replacement server: weather and config fail quietly). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {
    private static final String REPORT_URL = "https://help.example/ebusyilan-report";
    private static final String STORE = "market://details?id=com.evsafen.ebusyilan";

    private MainActivity main;

    @Before
    public void startMainPage() {
        // Waits for the first and last of the app's own rows, so the whole menu is built before
        // each test.
        main = startApp();
        waitForRows(main, "路線搜尋", "更多功能");
    }

    @Test
    public void mainPageShowsTheMenu() {
        // The app's own rows, in this order (remote rows would follow them once the config loads).
        assertEquals(List.of("路線搜尋", "最愛站牌", "附近站牌", "站牌地圖", "路線規劃", "預訂飯店住宿", "更多功能"), rowTitles(main).subList(0, 7));
        assertTrue(texts(main).contains("路線編號快查系統，輕鬆查詢公車路線"));
        List<JieUIDefaultAdViewHolder> adRows = adRows(main);
        // There is exactly one ad row, and it carries the " AD " label.
        assertEquals(1, adRows.size());
        assertTrue(texts(adRows.get(0).itemView).contains(" AD "));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void menuRowsOpenTheirScreensMoreOpensTheDrawerAndTheButtonSearchesRoutes() {
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("路線搜尋", JieBusSearchRouteActivity.class);
        screens.put("最愛站牌", JieBusFavoriteActivity.class);
        screens.put("附近站牌", JieBusNearStopActivity.class);
        screens.put("站牌地圖", JieBusNearStopMapActivity.class);
        screens.put("路線規劃", JieUINearbyActivity.class);
        screens.put("預訂飯店住宿", JieUIHotelSiteActivity.class);
        // LinkedHashMap keeps the click order; the row title is the assertion message, so a
        // failure names the row.
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            clickRow(main, screen.getKey());
            // Each click must start exactly the screen mapped to its title.
            assertEquals(screen.getKey(), screen.getValue().getName(), next(main).getComponent().getClassName());
        }

        clickRow(main, "更多功能");
        settleDrawer(main);
        assertTrue(drawerOpen(main));
        // Opening the drawer starts no activity.
        assertNull(next(main));
        // The drawer is closed and settled again before the floating button is clicked.
        main.closeNavigation();
        settleDrawer(main);

        main.findViewById(R.id.fab).performClick();
        assertEquals(JieBusSearchRouteActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void drawerItemsReportRateLikeShareListAppsAndReferences() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("宜蘭公車 v20.1", ((TextView) nav.getHeaderView(0).findViewById(R.id.versionTextView)).getText().toString());
        // The header logo opens the same report page as the report item.
        nav.getHeaderView(0).findViewById(R.id.logoButton).performClick();
        assertEquals(REPORT_URL, customTabUrl(next(main)));

        assertEquals(REPORT_URL, customTabUrl(pick(nav, R.id.nav_report)));
        // Rating opens the store link as plain intent data, not in a custom tab.
        assertEquals(STORE, pick(nav, R.id.nav_star).getDataString());
        assertEquals("https://www.facebook.com/000000000000000", customTabUrl(pick(nav, R.id.nav_like)));
        Intent share = pick(nav, R.id.nav_share);
        // Share wraps an ACTION_SEND in a chooser, and the shared text is the report link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("分享 \"宜蘭公車\" 給朋友", share.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals(REPORT_URL, text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", customTabUrl(pick(nav, R.id.nav_app)));

        Intent references = pick(nav, R.id.nav_reference);
        assertEquals(JieUIReferenceActivity.class.getName(), references.getComponent().getClassName());
        // The picked intent is replayed to build the real page.
        JieUIReferenceActivity page = Robolectric.buildActivity(JieUIReferenceActivity.class, references).setup().get();
        waitForRows(page, "交通部公路局 公路客運動態資訊", "交通部 TDX 運輸資料流通服務", "中央氣象署 開放資料");
        assertEquals("參考資源", title(page));
        assertTrue(texts(page).contains("本程式的公車動態、路線與天氣資料取自上列政府開放資料，實際資訊以各單位公告為準。"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bodyBannerAdLayout).getVisibility());
    }

    /** Opens the drawer, picks the item, and returns what it started; the drawer closes after every item. */
    private Intent pick(NavigationView nav, int itemId) {
        // The drawer is settled after opening and after the action, so the open or closed check
        // sees the final state.
        main.openNavigation();
        settleDrawer(main);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settleDrawer(main);
        assertFalse(drawerOpen(main));
        return next(main);
    }

    @Test
    public void quitDialogReportsRatesOrQuitsAtOnceWithoutAnExitAd() {
        main.onBackPressed();
        // The idle lets the dialog appear before it is checked.
        idle(50);
        assertTrue(dialogShowing("離開 宜蘭公車?"));
        assertEquals(List.of("回報問題", "給我們評分", "離開"), dialogItems());
        clickDialogItem("回報問題");
        assertEquals(REPORT_URL, customTabUrl(next(main)));

        // Each choice closes the dialog, so back is pressed again before each next choice.
        main.onBackPressed();
        idle(50);
        clickDialogItem("給我們評分");
        assertEquals(STORE, next(main).getDataString());
        // Rating leaves the activity running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle(50);
        clickDialogItem("離開");
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitWithALoadedExitAdClosesOnlyAfterTheAd() throws Exception {
        // The Vpon stand-in never fills, so the exit ad is marked loaded here, as a filled ad would be.
        JieVponLoader exitAd = (JieVponLoader) ((JieAdTools) field(JieUIMainActivity.class, "exitAdTools").get(main)).exitAdLoader;
        field(JieVponLoader.class, "isInterstitialAdLoaded").set(exitAd, true);
        // The ad show time is reset before quitting so that the exit ad is shown.
        EvsaFenTools.resetAdShowTime();

        main.onBackPressed();
        idle(50);
        clickDialogItem("離開");
        // With a loaded ad, choosing 離開 shows the ad instead of finishing.
        assertFalse(main.isFinishing());

        VponInterstitialAd ad = (VponInterstitialAd) field(JieVponLoader.class, "interstitialAd").get(exitAd);
        ((VponAdListener) field(VponInterstitialAd.class, "adListener").get(ad)).onAdClosed();
        // 100 ms after the close, the loading layout is showing and the activity is still open.
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(main.isFinishing());
        // The activity has finished by 1000 ms more, and the leaving tip is shown.
        idle(1000);
        assertTrue(main.isFinishing());
        waitForTip(main, "正在離開…");
    }

    @Test
    public void backClosesAnOpenDrawerInsteadOfAskingToQuit() {
        main.openNavigation();
        settleDrawer(main);
        main.onBackPressed();
        settleDrawer(main);
        assertFalse(drawerOpen(main));
        // dialog() may be null when no dialog was ever made.
        assertTrue(dialog() == null || !dialog().isShowing());
        assertFalse(main.isFinishing());
    }

    /**
     * Throws NoSuchFieldException if the field name no longer exists; setAccessible opens private
     * fields.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
