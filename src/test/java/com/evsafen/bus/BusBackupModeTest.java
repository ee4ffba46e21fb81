package com.evsafen.bus;

import static com.evsafen.bus.BusScreens.*;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusPassActivity;
import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.activity.JieBusRouteStopActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.content.JieBusFavoriteListContent;
import com.evsafen.bus.content.JieBusPassCategoryListContent;
import com.evsafen.bus.content.JieBusPassListContent;
import com.evsafen.bus.content.JieBusRouteStopListContent;
import com.evsafen.bus.content.JieBusTableListContent;
import com.evsafen.bus.data.city.interCity.JieBusInterCityDAO;
import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.util.JieColor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StubServer;

/**
 * The tall screen lets the RecyclerView lay out enough rows for row() to find stops far down a
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BusBackupModeTest extends BusScreens {
    /**
     * The stub server serves its responses from the app's assets.
     */
    private static final File ASSETS = new File("src/main/assets");

    @Before
    public void setUp() throws Exception {
        freshStart(8, 33);
    }

    @After
    public void tearDown() throws Exception {
        // eBusDown is static and a test may stop the server, so both are reset so they do not leak
        // into the next test.
        StubServer.eBusDown = false;
        StubServer.start(ASSETS);
    }

    @Test
    public void afterThreeEBusFailuresTableFavouritesAndPassListComeFromTdxUntilTheMainPageResets() {
        // The flag is set before the table opens, so the very first eBus request already fails.
        StubServer.eBusDown = true;
        // eBus fails once: the table still shows live statuses, from TDX
        JieBusTableActivity table = openTable("紅", "紅2").get();
        RecyclerView go = list(content(table, JieBusTableListContent.class, 0));
        assertEquals(1, JieBusInterCityDAO.backupModeCount);
        assertEquals("進站中", text(row(go, "蘭陽女中").valueTextView));
        assertEquals("4分", text(row(go, "慈安路").valueTextView));
        assertEquals("09:10", text(row(go, "宜蘭轉運站").valueTextView));

        // the stop page loads the table again: second failure
        row(go, "慈安路").itemView.performClick();
        choose("路線站牌資訊");
        // The controller is kept so the stop page can be paused and resumed later.
        ActivityController<JieBusRouteStopActivity> stopPageController = start(table, JieBusRouteStopActivity.class);
        JieBusRouteStopActivity stopPage = stopPageController.get();
        waitFor("stop page", () -> content(stopPage, JieBusRouteStopListContent.class, 0) != null
                && row(list(content(stopPage, JieBusRouteStopListContent.class, 0)), "站牌其他行經路線") != null);
        // The table reload happens asynchronously, so the test waits for the count to reach 2.
        waitFor("second failure", () -> JieBusInterCityDAO.backupModeCount == 2);
        row(list(content(stopPage, JieBusRouteStopListContent.class, 0)), "站牌其他行經路線").itemView.performClick();
        JieBusPassCategoryActivity categories = open(stopPage, JieBusPassCategoryActivity.class);
        waitFor("categories", () -> content(categories, JieBusPassCategoryListContent.class, 0) != null
                && row(list(content(categories, JieBusPassCategoryListContent.class, 0)), "往梅洲社區") != null);
        row(list(content(categories, JieBusPassCategoryListContent.class, 0)), "往梅洲社區").itemView.performClick();

        // the pass list's eBus failure is the third: its estimate comes from TDX
        JieBusPassActivity passes = open(categories, JieBusPassActivity.class);
        waitFor("pass estimate", () -> content(passes, JieBusPassListContent.class, 0) != null
                && row(list(content(passes, JieBusPassListContent.class, 0)), "紅2") != null
                && text(row(list(content(passes, JieBusPassListContent.class, 0)), "紅2").valueTextView).equals("4分"));
        assertEquals(3, JieBusInterCityDAO.backupModeCount);

        // back on the stop page; in backup mode eBus is not asked any more: favourites come from TDX, the count stays
        stopPageController.pause().resume();
        RecyclerView stopRows = list(content(stopPage, JieBusRouteStopListContent.class, 0));
        row(stopRows, "慈安路").itemView.performClick();
        waitFor("added tip", () -> tip(stopPage, "已加入最愛站牌"));
        tapTip(stopPage, "查看最愛站牌");
        JieBusFavoriteActivity favourites = open(stopPage, JieBusFavoriteActivity.class);
        waitFor("favourite status", () -> content(favourites, JieBusFavoriteListContent.class, 0) != null
                && row(list(content(favourites, JieBusFavoriteListContent.class, 0)), "慈安路") != null
                && text(row(list(content(favourites, JieBusFavoriteListContent.class, 0)), "慈安路").valueTextView).equals("4分"));
        assertEquals(3, JieBusInterCityDAO.backupModeCount);

        // Opening MainActivity resets backupModeCount to 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, JieBusInterCityDAO.backupModeCount);
    }

    @Test
    public void tableWithNoServerAnsweringShowsTheErrorAndReconnects() throws Exception {
        ActivityController<JieBusTableActivity> controller = openTable("紅", "紅2");
        JieBusTableActivity table = controller.get();
        RecyclerView go = list(content(table, JieBusTableListContent.class, 0));

        // With the server stopped, no source answers at all.
        StubServer.stop();
        lastUpdated(table, "tableUpdateTimerStatusFooter", 30);
        // A full stop/restart cycle makes the page load again against the stopped server.
        controller.pause().stop().restart().start().resume();
        waitFor("error", () -> shows(table, "無法取得公車動態") && shows(table, "按此重新連線"));
        waitFor("timed-out rows", () -> text(row(go, "慈安路").valueTextView).equals("連線逾時"));
        // A timed-out row gets the light grey badge.
        assertEquals(JieColor.grayLight, badgeColor(row(go, "慈安路")));
        // The failure still counts toward backup mode.
        assertEquals(1, JieBusInterCityDAO.backupModeCount);

        StubServer.start(ASSETS);
        // Once the server is back, tapping reconnect reloads the live statuses.
        tap(table, "按此重新連線");
        waitFor("reloaded", () -> text(row(go, "慈安路").valueTextView).equals("4分"));
    }
}
