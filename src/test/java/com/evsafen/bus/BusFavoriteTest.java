package com.evsafen.bus;

import static com.evsafen.bus.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.content.JieBusFavoriteListContent;
import com.evsafen.bus.content.JieBusTableListContent;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieColor;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BusFavoriteTest extends BusScreens {

    @Before
    public void setUp() throws Exception {
        freshStart(8, 33);
    }

    /**
     * The list can only be read once the content and its view exist.
     */
    private static RecyclerView favourites(JieBusFavoriteActivity page) {
        waitFor("favourite list", () -> content(page, JieBusFavoriteListContent.class, 0) != null
                && content(page, JieBusFavoriteListContent.class, 0).getView() != null);
        return list(content(page, JieBusFavoriteListContent.class, 0));
    }

    @Test
    public void aStopAddedFromItsTableIsListedLiveAndRemovedInDeleteMode() {
        JieBusTableActivity table = openTable("紅", "紅2").get();
        // Tapping a stop row opens a choice list, and choose picks the add entry.
        row(list(content(table, JieBusTableListContent.class, 0)), "慈安路").itemView.performClick();
        choose("加入最愛站牌");
        waitFor("added tip", () -> tip(table, "已加入最愛站牌"));
        // The tip's button opens the favourites page.
        tapTip(table, "查看最愛站牌");

        JieBusFavoriteActivity page = open(table, JieBusFavoriteActivity.class);
        RecyclerView rows = favourites(page);
        waitFor("live status", () -> row(rows, "慈安路") != null && text(row(rows, "慈安路").valueTextView).equals("4分"));
        // The description reads as route → destination.
        assertEquals("紅2 → 往梅洲社區", text(row(rows, "慈安路").descTextView));
        assertEquals(JieColor.lightGreen, badgeColor(row(rows, "慈安路")));

        // In delete mode, the value column shows 取消最愛 instead of the status.
        menu(page, "取消最愛站牌");
        waitFor("delete mode", () -> text(row(rows, "慈安路").valueTextView).equals("取消最愛"));
        row(rows, "慈安路").itemView.performClick();
        // Removal needs confirmation through the tip's button.
        waitFor("confirm tip", () -> tip(page, "確定要取消最愛站牌嗎?"));
        tapTip(page, "取消最愛");
        waitFor("empty list", () -> shows(page, "目前沒有最愛站牌") && shows(page, "返回查詢"));
        // The stored list is emptied too, not only the screen.
        assertTrue(JieBusFavoriteDAO.getList().isEmpty());

        tap(page, "返回查詢");
        assertTrue(page.isFinishing());
    }

    /**
     * These ids and names are what the stub data is looked up by.
     */
    private static JieBusRoute red2() {
        JieBusRoute route = new JieBusRoute();
        route.id = "73020";
        route.city = "YilanCounty";
        route.name = "紅2";
        route.desc = "宜蘭轉運站-梅洲社區";
        route.departureStopName = "宜蘭轉運站";
        route.destinationStopName = "梅洲社區";
        return route;
    }

    @Test
    public void favouritesFromTheMainMenuFlagStaleStopsAndOpenTheTableAtTheStop() {
        JieBusRoute route = red2();
        JieBusStop back = new JieBusStop();
        back.id = "10132";
        back.name = "慈安路";
        // Direction 1 is the return trip, so the table should open on tab 1 and the description
        // reads 往宜蘭轉運站.
        back.direction = 1;
        JieBusStop gone = new JieBusStop();
        gone.id = "10199";
        // This id has no match in the stub data, so the row shows 資料已更新請移除重加.
        gone.name = "舊站";
        JieBusFavoriteDAO.insert(new JieBusFavorite(route, gone));
        JieBusFavoriteDAO.insert(new JieBusFavorite(route, back));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        waitFor("main menu", () -> row(menu, "最愛站牌") != null);
        row(menu, "最愛站牌").itemView.performClick();
        JieBusFavoriteActivity page = open(main, JieBusFavoriteActivity.class);
        RecyclerView rows = favourites(page);
        waitFor("statuses", () -> row(rows, "舊站") != null && text(row(rows, "慈安路").valueTextView).equals("5分"));
        // 慈安路 was inserted last, yet it comes first: the newest favourite is listed first.
        assertEquals(Arrays.asList("慈安路", "舊站"), titles(rows));
        assertEquals("紅2 → 往宜蘭轉運站", text(row(rows, "慈安路").descTextView));
        assertEquals("資料已更新請移除重加", text(row(rows, "舊站").valueTextView));

        row(rows, "慈安路").itemView.performClick();
        JieBusTableActivity table = open(page, JieBusTableActivity.class);
        TabLayout tabs = table.findViewById(R.id.tabLayout);
        // the table opens on the favourite's direction, the stop marked as a favourite
        waitFor("back tab with the stop", () -> tabs.getSelectedTabPosition() == 1
                && content(table, JieBusTableListContent.class, 1) != null
                && row(list(content(table, JieBusTableListContent.class, 1)), "♥ 慈安路") != null);
        assertEquals("5分", text(row(list(content(table, JieBusTableListContent.class, 1)), "♥ 慈安路").valueTextView));
    }

    @Test
    public void aFavouriteWhoseStatusFailsAfterTheFirstShowsTimedOut() {
        JieBusRoute route = red2();
        // The stops are inserted in this order, so 慈安路 is the newest and is asked for first.
        String[][] stops = {{"10111", "宜蘭火車站"}, {"10121", "蘭陽女中"}, {"10131", "慈安路"}};
        for (String[] s : stops) {
            JieBusStop stop = new JieBusStop();
            stop.id = s[0];
            stop.name = s[1];
            JieBusFavoriteDAO.insert(new JieBusFavorite(route, stop));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        waitFor("main menu", () -> row(menu, "最愛站牌") != null);
        row(menu, "最愛站牌").itemView.performClick();
        RecyclerView rows = favourites(open(main, JieBusFavoriteActivity.class));
        // the newest favourite is listed, and asked for, first
        waitFor("first status", () -> row(rows, "慈安路") != null && text(row(rows, "慈安路").valueTextView).equals("4分"));
        // The server goes down only after the first status has arrived. The oldest stop, which is
        // asked for last, then shows the timeout.
        StubServer.eBusDown = true;
        waitFor("third timed out", () -> text(row(rows, "宜蘭火車站").valueTextView).equals("連線逾時"));
    }
}
