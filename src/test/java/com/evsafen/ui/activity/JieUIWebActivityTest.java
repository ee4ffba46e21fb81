package com.evsafen.ui.activity;

import static com.evsafen.ui.UiTestTools.CUSTOM_TABS_SESSION;
import static com.evsafen.ui.UiTestTools.clickDialogButton;
import static com.evsafen.ui.UiTestTools.clickToolbarItem;
import static com.evsafen.ui.UiTestTools.dialogShowing;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.subtitle;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitUntil;
import static com.evsafen.ui.UiTestTools.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ebusyilan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The web page screen, opened as a route's info page opens it. */
@RunWith(RobolectricTestRunner.class)
public class JieUIWebActivityTest {

    private static JieUIWebActivity openInfo(MainActivity main, String label, String url) {
        JieBusRoute route = new JieBusRoute();
        route.name = "1766";
        // info is a JSON object of label to address. The label becomes the page title and the
        // route name the subtitle.
        route.info = "{\"" + label + "\":\"" + url + "\"}";
        JieBusRouteDAO.openInfo(main, route);
        JieUIWebActivity page = Robolectric.buildActivity(JieUIWebActivity.class, next(main)).setup().get();
        // The web view loads after setup, so the wait ends only once some address has been loaded.
        waitUntil("page", () -> webView(page) != null && shadowOf(webView(page)).getLastLoadedUrl() != null);
        return page;
    }

    @Test
    public void pdfGoesThroughTheViewerAndTheBrowserGetsThePageItself() {
        MainActivity main = startApp();
        String pdf = "https://web.taiwanbus.tw/MISUploadData/TimeTable/1766.pdf";
        JieUIWebActivity page = openInfo(main, "時刻表", pdf);
        assertEquals("時刻表", title(page));
        assertEquals("1766", subtitle(page));
        // A PDF is loaded through the docs viewer, with its address appended as url. The image
        // below loads as it is.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(webView(page)).getLastLoadedUrl());

        clickToolbarItem(page, "以瀏覽器開啟");
        Intent browser = next(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(pdf, browser.getDataString());
        // The browser gets a plain view intent with no custom-tab session, carrying the file's own
        // address rather than the viewer's.
        assertFalse(browser.hasExtra(CUSTOM_TABS_SESSION));

        String image = "https://web.taiwanbus.tw/MISUploadData/Schematic/file/1766.jpg";
        assertEquals(image, shadowOf(webView(openInfo(main, "路線簡圖", image))).getLastLoadedUrl());
    }

    @Test
    public void aPdfWithItsOwnQueryReachesTheViewerWhole() {
        // The PDF's own query must survive whole: the viewer's url parameter decodes back to the
        // full address, v and day included.
        String pdf = "https://web.taiwanbus.tw/MISUploadData/TimeTable/1766.pdf?v=2&day=1";
        String loaded = shadowOf(webView(openInfo(startApp(), "時刻表", pdf))).getLastLoadedUrl();
        assertEquals(pdf, Uri.parse(loaded).getQueryParameter("url"));
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenThePersonAllowsIt() {
        JieUIWebActivity page = openInfo(startApp(), "路線簡圖", "https://web.taiwanbus.tw/MISUploadData/Schematic/file/1766.jpg");
        List<String> answers = new ArrayList<>();
        shadowOf(webView(page)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://web.taiwanbus.tw/",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        // No answer reaches the page before the person picks one in the dialog.
        assertTrue(answers.isEmpty());
        assertTrue(dialogShowing("https://web.taiwanbus.tw/ 要求取得您目前的位置"));
        clickDialogButton("允許");
        // 允許 grants that origin with retain false, so the grant is not remembered.
        assertEquals(List.of("https://web.taiwanbus.tw/ true false"), answers);
    }
}
