package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Search and ordering of value objects by field name, as route search, pass lists and stop lookups
 * use them.
 */
@RunWith(RobolectricTestRunner.class)
public class JieArrayListToolsTest {

    private static JieBusRoute route(String name, String desc) {
        JieBusRoute route = new JieBusRoute();
        route.id = name + "1";
        route.name = name;
        route.desc = desc;
        return route;
    }

    private static ArrayList<String> names(ArrayList<JieBusRoute> routes) {
        ArrayList<String> names = new ArrayList<>();
        for (JieBusRoute route : routes) {
            names.add(route.name);
        }
        return names;
    }

    @Test
    public void numericRouteQueryKeepsPrefixMatchesInNumberOrder() {
        ArrayList<JieBusRoute> routes = new ArrayList<>(Arrays.asList(
                route("301", "宜蘭-羅東"), route("130", "頭城-礁溪"), route("30", "宜蘭-壯圍"), route("300", "宜蘭-五結")));

        ArrayList<JieBusRoute> result = JieBusRouteDAO.queryRouteList("30", routes);

        // "130" contains the query but does not start with it, so a digit query leaves it out.
        assertEquals(Arrays.asList("30", "300", "301"), names(result));
    }

    @Test
    public void textRouteQueryAddsNameAndDescriptionMatchesAfterPrefixMatches() {
        ArrayList<JieBusRoute> routes = new ArrayList<>(Arrays.asList(
                route("綠21", "羅東-三星"), route("紅2", "宜蘭-礁溪"), route("市區紅線", "宜蘭市區"),
                route("紅1", "宜蘭-頭城"), route("1766", "經紅樹林")));

        ArrayList<JieBusRoute> result = JieBusRouteDAO.queryRouteList("紅", routes);

        assertEquals(Arrays.asList("紅1", "紅2", "市區紅線", "1766"), names(result));
    }

    @Test
    public void lowerCaseQueryMatchesUpperCaseNames() {
        ArrayList<JieBusRoute> routes = new ArrayList<>(Arrays.asList(route("GR1", "宜蘭-羅東"), route("1", "宜蘭")));

        assertEquals(Arrays.asList("GR1"), names(JieBusRouteDAO.queryRouteList("gr", routes)));
    }

    @Test
    public void passesSortByMinutesAfterUnitsAreStripped() {
        ArrayList<JieBusPass> passes = new ArrayList<>();
        for (String status : new String[]{"載入中", "12分", "末班駛離", "3分", "將進站", "進站中", "08:15", "1時5分"}) {
            JieBusPass pass = new JieBusPass();
            pass.stopStatus = status;
            passes.add(pass);
        }

        ArrayList<String> order = new ArrayList<>();
        for (JieBusPass pass : JieBusPassDAO.orderPassList(passes)) {
            order.add(pass.stopStatus);
        }

        assertEquals(Arrays.asList("進站中", "將進站", "3分", "12分", "1時5分", "08:15", "末班駛離", "載入中"), order);
    }

    @Test
    public void orderingByDistanceIsNumericAndDescendingReversesIt() {
        ArrayList<JieBusStop> stops = new ArrayList<>();
        for (double distance : new double[]{0.9, 10.5, 2.25}) {
            JieBusStop stop = new JieBusStop();
            stop.name = "站" + distance;
            stop.distance = distance;
            stops.add(stop);
        }

        ArrayList<?> ascending = JieArrayListTools.orderByKeyList("distance", stops, true);
        ArrayList<?> descending = JieArrayListTools.orderByKeyList("distance", stops, false);

        assertEquals(Arrays.asList(0.9, 2.25, 10.5), Arrays.asList(
                ((JieBusStop) ascending.get(0)).distance, ((JieBusStop) ascending.get(1)).distance, ((JieBusStop) ascending.get(2)).distance));
        assertEquals(10.5, ((JieBusStop) descending.get(0)).distance, 0);
        // The input list keeps its order.
        assertEquals(0.9, stops.get(0).distance, 0);
    }

    @Test
    public void stopLookupByIdFallsBackToName() {
        ArrayList<JieBusStop> stops = new ArrayList<>();
        for (String name : new String[]{"宜蘭轉運站", "宜蘭火車站"}) {
            JieBusStop stop = new JieBusStop();
            stop.id = "ID" + stops.size();
            stop.name = name;
            stops.add(stop);
        }

        assertEquals(1, JieArrayListTools.getObjectIndexByKey("id", "ID1", stops));
        assertEquals(-1, JieArrayListTools.getObjectIndexByKey("id", "宜蘭火車站", stops));
        assertEquals(1, JieArrayListTools.getObjectIndexByKey("name", "宜蘭火車站", stops));
        assertEquals("宜蘭轉運站", ((JieBusStop) JieArrayListTools.getObjectByKey("id", "ID0", stops)).name);
        assertNull(JieArrayListTools.getObjectByKey("id", "ID9", stops));
    }
}
