package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.activity.JieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Local lists are JSON text per entry in a private file, so they outlive the instance that wrote
 * them; favourites are stored through them.
 */
@RunWith(RobolectricTestRunner.class)
public class JieLocalDataTest {

    @Before
    public void setUp() {
        // JieLocalData and the DAO are used only after a JieActivity is set up.
        Robolectric.buildActivity(JieActivity.class).setup();
        // The DAO keeps its store in a static map, so entries of an earlier test are still there.
        while (JieBusFavoriteDAO.getList().size() > 0) {
            JieBusFavoriteDAO.remove(JieBusFavoriteDAO.getList().get(0));
        }
    }

    private static JieBusFavorite favorite(String routeId, String stopId, String stopName, int direction) {
        JieBusRoute route = new JieBusRoute();
        route.id = routeId;
        route.name = "綠" + routeId;
        route.city = JieBusCityDAO.currentCity;
        JieBusStop stop = new JieBusStop();
        stop.id = stopId;
        stop.name = stopName;
        stop.direction = direction;
        // The favourite takes its route and stop fields from these two objects, including the int
        // direction.
        return new JieBusFavorite(route, stop);
    }

    @Test
    public void listIsReadBackByANewInstanceNewestFirst() {
        JieLocalData data = new JieLocalData("routes.data");
        JieBusRoute first = new JieBusRoute();
        first.id = "1766";
        first.name = "1766";
        first.direction = 1;
        data.add(first);
        // insert places the string ahead of the route added just before; get(0) below checks that.
        data.insert("宜蘭轉運站");

        // A new instance on the same file name must read back what the first one wrote.
        JieLocalData reopened = new JieLocalData("routes.data");

        assertEquals(2, reopened.size());
        assertEquals("宜蘭轉運站", reopened.getDataList().get(0));
        assertTrue(reopened.contains(first));
        // The removal is written through: a third instance below sees 1 entry.
        reopened.remove(0);
        // The typed read parses each JSON entry into a JieBusRoute, so name and the int direction
        // come back.
        JieBusRoute restored = (JieBusRoute) reopened.getDataList(JieBusRoute.class).get(0);
        assertEquals("1766", restored.name);
        assertEquals(1, restored.direction);
        assertEquals(1, new JieLocalData("routes.data").size());
    }

    @Test
    public void favoritesKeepInsertOrderSwapsAndTypedFieldsAcrossInstances() {
        JieBusFavoriteDAO.insert(favorite("A1", "S1", "宜蘭轉運站", 0));
        // Inserted second, B1 lands at index 0, ahead of A1.
        JieBusFavoriteDAO.insert(favorite("B1", "S2", "羅東轉運站", 1));

        ArrayList<JieBusFavorite> list = JieBusFavoriteDAO.getList();
        assertEquals("B1", list.get(0).routeId);
        // The int direction must survive storage as an int, not as text.
        assertEquals(1, list.get(0).stopDirection);

        // The swap is written to the file, so a fresh instance below sees A1 first.
        JieBusFavoriteDAO.swap(0, 1);
        // The file name must be the current city plus "Favorite.data", matching the file the DAO
        // writes.
        ArrayList<JieBusFavorite> stored = (ArrayList<JieBusFavorite>) new JieLocalData(JieBusCityDAO.currentCity + "Favorite.data").getDataList(JieBusFavorite.class);
        assertEquals("A1", stored.get(0).routeId);
        assertEquals("宜蘭轉運站", stored.get(0).stopName);
    }
}
