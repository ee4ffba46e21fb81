package com.evsafen.bus;

import static com.evsafen.bus.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.activity.JieBusSearchRouteActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.content.JieBusSearchRouteListContent;
import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.util.JieColor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BusRouteSearchTest extends BusScreens {

    @Before
    public void setUp() throws Exception {
        // Statuses for this class are computed at 08:33.
        freshStart(8, 33);
    }

    @Test
    public void keysNarrowTheRoutesAndARowOpensItsTable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        waitFor("main menu", () -> row(menu, "路線搜尋") != null);
        row(menu, "路線搜尋").itemView.performClick();
        JieBusSearchRouteActivity search = open(main, JieBusSearchRouteActivity.class);
        // Tapping keys is only possible once the search view is visible.
        waitFor("keyboard", () -> search.findViewById(R.id.searchView).getVisibility() == View.VISIBLE);
        assertTrue(shows(search, "宜蘭縣路線搜尋"));

        RecyclerView results = list(content(search, JieBusSearchRouteListContent.class, 0));
        tap(search, "1");
        waitFor("routes starting with 1", () -> titles(results).equals(Arrays.asList("111", "1766")));
        tap(search, "7");
        waitFor("17", () -> titles(results).equals(Arrays.asList("1766")));
        // the typed query shows on the white search box
        assertNotEquals(JieColor.white, ((TextView) search.findViewById(R.id.search_src_text)).getCurrentTextColor());
        tap(search, "刪除");
        waitFor("back to 1", () -> titles(results).size() == 2);
        tap(search, "重設");
        // An empty query hides the result list and shows the prompt instead.
        waitFor("empty query", () -> results.getVisibility() == View.GONE && shows(search, "請輸入公車路線編號"));

        // typed text matches descriptions too
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("礁溪", false);
        waitFor("礁溪", () -> titles(results).equals(Arrays.asList("111")));
        // a place picked under 更多 replaces the query
        tap(search, "更多");
        choose("羅東轉運站");
        // The order of routes for a place is not fixed, so they are compared as sets.
        waitFor("羅東轉運站", () -> new HashSet<>(titles(results)).equals(new HashSet<>(Arrays.asList("綠1", "藍2"))));

        tap(search, "紅");
        waitFor("紅2", () -> titles(results).equals(Arrays.asList("紅2")));
        assertEquals("宜蘭轉運站-梅洲社區", text(row(results, "紅2").descTextView));
        assertEquals("動態查詢", text(row(results, "紅2").valueTextView));
        row(results, "紅2").itemView.performClick();
        JieBusTableActivity table = open(search, JieBusTableActivity.class);
        assertEquals("紅2", table.getSupportActionBar().getTitle());
    }
}
