package com.evsafen.bus.data;

import static org.junit.Assert.assertEquals;

import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieBusPassDAOTest {

    private static JieBusPass pass(String name, String desc, String departure, String destination, int direction, String status) {
        JieBusPass pass = new JieBusPass();
        pass.route = new JieBusRoute();
        pass.route.name = name;
        pass.route.desc = desc;
        pass.route.departureStopName = departure;
        pass.route.destinationStopName = destination;
        pass.stopDirection = direction;
        pass.stopStatus = status;
        return pass;
    }

    @Test
    public void passesAreOrderedByHowSoonTheBusComes() {
        ArrayList<JieBusPass> passes = new ArrayList<>();
        // The statuses are given out of order so that the sort alone decides the expected order.
        for (String status : new String[]{"載入中", "09:10", "12分", "進站中", "1時05分", "末班已過", "將進站", "未營運", "交管不停", "3分",
                "08:05", "連線逾時", "未發車"}) {
            // The status doubles as the route name, so every pass is distinct.
            passes.add(pass(status, "", "", "", 0, status));
        }
        List<String> order = new ArrayList<>();
        for (JieBusPass pass : JieBusPassDAO.orderPassList(passes)) order.add(pass.stopStatus);
        // "3分" comes before "12分", so minutes compare as numbers; hours follow minutes, and clock
        // times follow both.
        assertEquals(Arrays.asList("進站中", "將進站", "3分", "12分", "1時05分", "08:05", "09:10", "未發車", "末班已過", "未營運", "交管不停",
                "載入中", "連線逾時"), order);
    }

    @Test
    public void categoriesNameTheHeadingAndListEachRouteNumberOnce() {
        JieBusPass go = pass("1766", "臺北-羅東[經國道5號]", "臺北", "羅東", 0, "");
        JieBusPass back = pass("1766", "臺北-羅東[經國道5號]", "臺北", "羅東", 1, "");
        // Direction 0 heads to the destination and 1 to the departure; the bracket part of the
        // desc is kept.
        assertEquals("往羅東[經國道5號]", JieBusPassDAO.getPassCategory(go));
        assertEquals("往臺北[經國道5號]", JieBusPassDAO.getPassCategory(back));
        // Without stop names the desc itself is the category.
        assertEquals("環狀線", JieBusPassDAO.getPassCategory(pass("環1", "環狀線", "", "", 0, "")));

        ArrayList<JieBusPass> passes = new ArrayList<>(Arrays.asList(go, back, pass("1766(副)", "臺北-羅東", "臺北", "羅東", 0, ""),
                pass("藍2", "宜蘭-羅東", "宜蘭", "羅東", 0, "")));
        HashMap<String, String> categories = JieBusPassDAO.getPassCategoryMap(passes);
        // Map keys drop the bracket part, and "1766(副)" is listed as 1766, so 1766 appears once
        // under "往羅東".
        assertEquals(2, categories.size());
        assertEquals("1766, 藍2", categories.get("往羅東"));
        assertEquals("1766", categories.get("往臺北"));
        // The lookup includes go, whose own category keeps the bracket part; results keep the
        // input order.
        assertEquals(Arrays.asList(go, passes.get(2), passes.get(3)), JieBusPassDAO.getPassListByCategory("往羅東", passes));
    }
}
