package com.evsafen.bus;

import static com.evsafen.bus.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.activity.JieBusRouteStopActivity;
import com.evsafen.bus.activity.JieBusRouteStopMapActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.content.JieBusRouteStopListContent;
import com.evsafen.bus.content.JieBusRouteStopMapContent;
import com.evsafen.bus.content.JieBusTableListContent;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.activity.JieUIWebActivity;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BusRouteTableTest extends BusScreens {

    @Before
    public void setUp() throws Exception {
        // Statuses are computed at 08:33 unless a test moves the clock.
        freshStart(8, 33);
    }

    /**
     * Content 0 is the first direction, the one under tab 0.
     */
    private static RecyclerView go(JieBusTableActivity table) {
        return list(content(table, JieBusTableListContent.class, 0));
    }

    @Test
    public void tableShowsBothDirectionsWithLiveStatusesInTheirColours() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        RecyclerView go = go(table);
        assertEquals(Arrays.asList("宜蘭轉運站", "宜蘭火車站", "蘭陽女中", "慈安路", "縣政西路", "宜蘭縣政府", "梅洲社區"), titles(go));
        JieUIListItemViewHolder first = row(go, "宜蘭轉運站");
        assertEquals("09:10", text(first.valueTextView));
        // Badge colours follow the status: light green for a departure time, red for 進站中, orange
        // for 將進站, light gray for 連線逾時.
        assertEquals(JieColor.lightGreen, badgeColor(first));
        JieUIListItemViewHolder arriving = row(go, "蘭陽女中");
        assertEquals("進站中", text(arriving.valueTextView));
        assertEquals(JieColor.red, badgeColor(arriving));
        // The vehicle plate is trimmed, since the tag may carry padding.
        assertTrue(text(arriving.tagTextView).trim().startsWith("KKA-"));
        assertEquals("4分", text(row(go, "慈安路").valueTextView));
        assertEquals("", text(row(go, "慈安路").tagTextView));

        TabLayout tabs = table.findViewById(R.id.tabLayout);
        waitFor("two tabs", () -> tabs.getTabCount() == 2);
        assertEquals("往梅洲社區", tabs.getTabAt(0).getText().toString());
        assertEquals("往宜蘭轉運站", tabs.getTabAt(1).getText().toString());
        // the white labels sit on the app bar's colour: the tab bar paints nothing of its own
        assertEquals(Color.TRANSPARENT, ((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor());
        tabs.getTabAt(1).select();
        waitFor("back tab", () -> content(table, JieBusTableListContent.class, 1) != null
                && !rows(list(content(table, JieBusTableListContent.class, 1))).isEmpty());
        RecyclerView back = list(content(table, JieBusTableListContent.class, 1));
        assertEquals("梅洲社區", titles(back).get(0));
        JieUIListItemViewHolder soon = row(back, "縣政西路");
        assertEquals("將進站", text(soon.valueTextView));
        assertEquals(JieColor.orange, badgeColor(soon));
        assertEquals("5分", text(row(back, "慈安路").valueTextView));
    }

    @Test
    public void footerCountsDownAndAPageShownAgainAfterTheIntervalReloads() throws Exception {
        ActivityController<JieBusTableActivity> controller = openTable("紅", "紅2");
        JieBusTableActivity table = controller.get();
        waitFor("countdown", () -> shows(table, "秒後自動更新"));
        assertTrue(shows(table, "最後更新時間："));

        // The clock moves to 08:40 and the last update is set 30 s back. Showing the page again
        // then reloads with the new statuses.
        at(8, 40);
        lastUpdated(table, "tableUpdateTimerStatusFooter", 30);
        controller.pause().stop().restart().start().resume();
        waitFor("statuses of 08:40", () -> text(row(go(table), "縣政西路").valueTextView).equals("進站中"));
        assertEquals("09:14", text(row(go(table), "蘭陽女中").valueTextView));
    }

    @Test
    public void aPageLeftIdleTooLongAsksToReconnectAndReconnectingReloads() throws Exception {
        ActivityController<JieBusTableActivity> controller = openTable("紅", "紅2");
        JieBusTableActivity table = controller.get();
        // 200 s is idle too long: showing the page again asks to reconnect instead of reloading.
        lastUpdated(table, "tableUpdateTimerStatusFooter", 200);
        controller.pause().stop().restart().start().resume();
        waitFor("idle message", () -> shows(table, "畫面閒置連線逾時，請重新連線"));
        waitFor("timed-out rows", () -> text(row(go(table), "慈安路").valueTextView).equals("連線逾時"));
        assertEquals(JieColor.grayLight, badgeColor(row(go(table), "慈安路")));

        // The clock moves before reconnecting, so the reload shows the 08:40 statuses.
        at(8, 40);
        tap(table, "按此重新連線");
        waitFor("statuses of 08:40", () -> text(row(go(table), "縣政西路").valueTextView).equals("進站中"));
    }

    @Test
    public void aStopsFirstActionAddsOrRemovesItsFavourite() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        row(go(table), "慈安路").itemView.performClick();
        assertEquals(Arrays.asList("加入最愛站牌", "路線站牌資訊", "查詢附近公共單車"), items(dialog()));
        choose("加入最愛站牌");
        waitFor("added tip", () -> tip(table, "『慈安路』\n已加入最愛站牌"));
        // A favourite stop's title gets a "♥ " prefix, so the old title no longer matches.
        waitFor("heart", () -> row(go(table), "♥ 慈安路") != null);

        row(go(table), "♥ 慈安路").itemView.performClick();
        assertEquals("取消最愛站牌", items(dialog()).get(0));
        choose("取消最愛站牌");
        waitFor("confirm tip", () -> tip(table, "確定要取消最愛站牌嗎？"));
        tapTip(table, "取消最愛");
        // The plain title matching again shows that the heart is gone.
        waitFor("heart gone", () -> row(go(table), "慈安路") != null);
    }

    @Test
    public void publicBikesNearAStopNeedTheBikeApp() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        row(go(table), "慈安路").itemView.performClick();
        choose("查詢附近公共單車");
        waitFor("install tip", () -> tip(table, "請先安裝台灣微笑單車App"));
        tapTip(table, "按此前往安裝");
        // The install action opens the app's store page through a market: URI.
        assertEquals("market://details?id=com.evsafen.taiwanubike", shadowOf(table).getNextStartedActivity().getDataString());
    }

    @Test
    public void routeStopPageShowsTheStopAndItsWaysOn() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        row(go(table), "慈安路").itemView.performClick();
        choose("路線站牌資訊");
        JieBusRouteStopActivity page = open(table, JieBusRouteStopActivity.class);
        waitFor("rows", () -> content(page, JieBusRouteStopListContent.class, 0) != null
                && titles(list(content(page, JieBusRouteStopListContent.class, 0))).size() == 5);
        RecyclerView rows = list(content(page, JieBusRouteStopListContent.class, 0));
        assertEquals(Arrays.asList("慈安路", "站牌其他行經路線", "路線簡圖/時刻表/票價表", "路線站牌地圖", "導航/街景與周邊服務"), titles(rows));
        assertTrue(shows(page, "往梅洲社區"));
        assertEquals("4分", text(row(rows, "慈安路").valueTextView));
        assertEquals("按此加入最愛站牌", text(row(rows, "慈安路").descTextView));

        row(rows, "慈安路").itemView.performClick();
        waitFor("favourite", () -> text(row(rows, "慈安路").descTextView).equals("♥最愛站牌"));
        assertTrue(tip(page, "已加入最愛站牌"));

        row(rows, "路線簡圖/時刻表/票價表").itemView.performClick();
        assertEquals(Arrays.asList("路線簡圖", "時刻表", "票價表"), items(dialog()));
        choose("票價表");
        JieUIWebActivity web = open(page, JieUIWebActivity.class);
        assertEquals("票價表", web.getSupportActionBar().getTitle());
        assertEquals("紅2", web.getSupportActionBar().getSubtitle());

        row(rows, "站牌其他行經路線").itemView.performClick();
        assertEquals(JieBusPassCategoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRouteStopPageWhoseStopLeftTheRouteShowsItTimedOut() throws Exception {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        row(go(table), "慈安路").itemView.performClick();
        choose("路線站牌資訊");
        ActivityController<JieBusRouteStopActivity> controller = start(table, JieBusRouteStopActivity.class);
        JieBusRouteStopActivity page = controller.get();
        waitFor("countdown", () -> shows(page, "秒後自動更新"));

        // Set before the reload, so from then on the status of 慈安路 comes back timed out.
        StubServer.eBusMissingStop = "10131";
        lastUpdated(page, "tableUpdateTimerStatusFooter", 30);
        controller.pause().stop().restart().start().resume();
        waitFor("timed out", () -> text(row(list(content(page, JieBusRouteStopListContent.class, 0)), "慈安路").valueTextView).equals("連線逾時"));
    }

    @Test
    public void routeStopMapMarksTheStopsOfTheShownDirection() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        TabLayout tabs = table.findViewById(R.id.tabLayout);
        waitFor("two tabs", () -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        // Lets the tab switch settle, so the map opens for the return direction.
        step();
        menu(table, "路線站牌地圖");
        JieBusRouteStopMapActivity page = open(table, JieBusRouteStopMapActivity.class);
        assertEquals("紅2 → 往宜蘭轉運站", page.getSupportActionBar().getSubtitle());
        GoogleMap map = map(page, JieBusRouteStopMapContent.class);
        waitFor("markers", () -> map.getMarkers().size() == 7);
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) names.add(marker.getTitle());
        assertEquals(Arrays.asList("梅洲社區", "宜蘭縣政府", "縣政西路", "慈安路", "蘭陽女中", "宜蘭火車站", "宜蘭轉運站"), names);
        // Snippets count stops from 1: marker index 2 reads 第3站.
        assertEquals("第3站", map.getMarkers().get(2).getSnippet());
        // One line joins all stops of the direction.
        assertEquals(1, map.getPolylines().size());
        // no stop handed on: centred on the first stop
        assertEquals(24.738, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(121.77, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);

        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(2));
        waitFor("stop tip", () -> tip(page, "縣政西路"));
        tapTip(page, "站牌行經路線");
        assertEquals(JieBusPassCategoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        menu(page, "導航/街景與周邊服務");
        assertEquals(JieUINearbyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeInfoWithOneLinkOpensItAndWithNoneSaysSo() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        JieBusRoute route = new JieBusRoute();
        route.name = "紅2";
        // A route without info only shows a tip and starts nothing.
        JieBusRouteDAO.openInfo(table, route);
        waitFor("no info tip", () -> tip(table, "查無路線時刻表資訊"));
        assertNull(shadowOf(table).getNextStartedActivity());

        // With exactly one link, that link opens directly, titled with its key.
        route.info = "{\"時刻表\":\"https://web.taiwanbus.tw/eBUS/subsystem/TimeTable/TimeTableAPIByWeek.aspx?RouteId=7302\"}";
        JieBusRouteDAO.openInfo(table, route);
        JieUIWebActivity web = open(table, JieUIWebActivity.class);
        assertEquals("時刻表", web.getSupportActionBar().getTitle());
    }

    @Test
    public void reportFooterAndFavouriteHelpOpenTheirPages() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        tap(table, "誤點/問題回報");
        assertEquals(Arrays.asList("公車不準時/等不到公車", "司機過站不停/態度不佳", "App查詢功能故障回報"), items(dialog()));
        choose("司機過站不停/態度不佳");
        Intent page = shadowOf(table).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // A report item opens its web page through ACTION_VIEW, not through an in-app screen.
        assertEquals("https://transit-notes.example/2020/07/blog-post_46.html", page.getDataString());

        menu(table, "如何加入最愛站牌？");
        AlertDialog help = dialog();
        assertEquals("點選站牌名稱即可加入最愛站牌", ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        // The negative button of the help dialog opens the tutorial page.
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        step();
        assertEquals("https://help.example/favorite-stop-tutorial", shadowOf(table).getNextStartedActivity().getDataString());
    }
}
