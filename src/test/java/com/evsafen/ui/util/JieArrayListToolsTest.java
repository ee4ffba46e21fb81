package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsafen.bus.vo.JieBusStop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Search and ordering of value objects by field name, as the near-stop list and stop lookups use
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class JieArrayListToolsTest {

    @Test
    public void orderingByDistanceIsNumericAndDescendingReversesIt() {
        ArrayList<JieBusStop> stops = new ArrayList<>();
        // The input is already in text order ("10.5" sorts before "2.25"), so only a numeric sort
        // gives 0.9, 2.25, 10.5.
        for (double distance : new double[]{0.9, 10.5, 2.25}) {
            JieBusStop stop = new JieBusStop();
            stop.name = "站" + distance;
            stop.distance = distance;
            stops.add(stop);
        }

        // Both orderings are taken from the same untouched input list.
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
            // The ids come from the size before each add, so they are ID0 and ID1.
            stop.id = "ID" + stops.size();
            stop.name = name;
            stops.add(stop);
        }

        assertEquals(1, JieArrayListTools.getObjectIndexByKey("id", "ID1", stops));
        // An id lookup compares ids only, so a stop's name gives -1; finding by name needs the
        // "name" key.
        assertEquals(-1, JieArrayListTools.getObjectIndexByKey("id", "宜蘭火車站", stops));
        assertEquals(1, JieArrayListTools.getObjectIndexByKey("name", "宜蘭火車站", stops));
        assertEquals("宜蘭轉運站", ((JieBusStop) JieArrayListTools.getObjectByKey("id", "ID0", stops)).name);
        // No match gives null rather than an exception.
        assertNull(JieArrayListTools.getObjectByKey("id", "ID9", stops));
    }
}
