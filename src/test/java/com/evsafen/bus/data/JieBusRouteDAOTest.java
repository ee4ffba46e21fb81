package com.evsafen.bus.data;

import static org.junit.Assert.assertEquals;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JieColor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieBusRouteDAOTest {

    @Before
    public void setUp() {
        // the city and colour tables read resources through the current activity
        Robolectric.buildActivity(JieActivity.class).create();
    }

    /**
     * The query reads only the name and desc.
     */
    private static JieBusRoute route(String name, String desc) {
        JieBusRoute route = new JieBusRoute();
        route.name = name;
        route.desc = desc;
        return route;
    }

    /**
     * Each row is rendered as "name desc", so rows with one name and different descs stay apart.
     */
    private static List<String> query(String value, ArrayList<JieBusRoute> routes) {
        List<String> found = new ArrayList<>();
        for (JieBusRoute route : JieBusRouteDAO.queryRouteList(value, routes)) found.add(route.name + " " + route.desc);
        return found;
    }

    @Test
    public void queryPutsNamePrefixesFirstThenOtherMatchesAndDropsRepeats() {
        // The two identical "紅2" rows check that repeats are dropped; the reversed desc is a
        // separate row.
        ArrayList<JieBusRoute> routes = new ArrayList<>(Arrays.asList(
                route("300", "宜蘭-頭城"), route("130", "羅東-蘇澳"), route("30", "宜蘭-礁溪"), route("5", "往30號公園"),
                route("紅30", "宜蘭-壯圍"), route("紅2", "宜蘭轉運站-梅洲社區"), route("綠紅1", "羅東-紅柴林"),
                route("紅2", "宜蘭轉運站-梅洲社區"), route("紅2", "梅洲社區-宜蘭轉運站"), route("R1", "環狀線")));

        // digits: only names starting with them, numbers in numeric order; no desc matches
        assertEquals(Arrays.asList("30 宜蘭-礁溪", "300 宜蘭-頭城"), query("30", routes));
        // other text: name prefixes, then names containing it, then descs containing it; one row per name and desc
        assertEquals(Arrays.asList("紅2 宜蘭轉運站-梅洲社區", "紅2 梅洲社區-宜蘭轉運站", "紅30 宜蘭-壯圍", "綠紅1 羅東-紅柴林"),
                query("紅", routes));
        // This text is in descs only; the repeated "紅2" row still appears once.
        assertEquals(Arrays.asList("紅2 宜蘭轉運站-梅洲社區", "紅2 梅洲社區-宜蘭轉運站"), query("梅洲", routes));
        // the query is upper-cased
        assertEquals(Arrays.asList("R1 環狀線"), query("r", routes));
        // No match gives an empty list.
        assertEquals(new ArrayList<String>(), query("9", routes));
    }

    @Test
    public void routeIconsTakeTheKeyboardColoursAndInfoTitlesJoinTheLabels() {
        // The colour follows the name's first character; a name without one of these characters
        // gets grayDark.
        assertEquals(JieColor.red, JieBusRouteDAO.getRouteIconColor(route("紅2", "")));
        assertEquals(JieColor.blueDark, JieBusRouteDAO.getRouteIconColor(route("藍2", "")));
        assertEquals(JieColor.greenDark, JieBusRouteDAO.getRouteIconColor(route("綠1", "")));
        assertEquals(JieColor.grayDark, JieBusRouteDAO.getRouteIconColor(route("1766", "")));

        // The labels are joined with "/" in the order the JSON lists them.
        assertEquals("路線簡圖/時刻表/票價表", JieBusRouteDAO.getRouteInfoTitle("{\"路線簡圖\":\"a\",\"時刻表\":\"b\",\"票價表\":\"c\"}"));
        // Empty text, text that is not JSON, and JSON keys other than these labels all give the
        // default title.
        assertEquals("路線時刻表資訊", JieBusRouteDAO.getRouteInfoTitle(""));
        assertEquals("路線時刻表資訊", JieBusRouteDAO.getRouteInfoTitle("{\"平日時刻表\":\"a\",\"假日時刻表\":\"b\",\"票價\":\"c\"}"));
        assertEquals("路線時刻表資訊", JieBusRouteDAO.getRouteInfoTitle("not json"));
    }
}
