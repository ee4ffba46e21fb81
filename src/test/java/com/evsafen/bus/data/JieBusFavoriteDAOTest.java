package com.evsafen.bus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsafen.bus.data.city.kinmen.JieBusKinmenFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.activity.JieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JieBusFavoriteDAOTest {

    /**
     * Sets only the fields the matching rules read: route id and city, stop id, name and
     * direction.
     */
    private static JieBusFavorite favorite(String routeId, String city, String stopId, String stopName, int direction) {
        JieBusRoute route = new JieBusRoute();
        route.id = routeId;
        route.city = city;
        JieBusStop stop = new JieBusStop();
        stop.id = stopId;
        stop.name = stopName;
        stop.direction = direction;
        return new JieBusFavorite(route, stop);
    }

    @Test
    public void aFavouriteMatchesByStopIdOrByNameAndDirectionAndIsRemovedEitherWay() {
        Robolectric.buildActivity(JieActivity.class).create();
        // Empties the store first so the checks below see only these two favourites.
        JieBusFavoriteDAO.clear();
        JieBusFavoriteDAO.insert(favorite("73020", "YilanCounty", "10131", "慈安路", 0));
        JieBusFavoriteDAO.insert(favorite("73110", "YilanCounty", "10231", "羅東火車站", 0));
        // The favourite inserted last is first in the list.
        assertEquals("羅東火車站", JieBusFavoriteDAO.getList().get(0).stopName);

        // The same stop id matches even when the name and direction differ.
        assertTrue(JieBusFavoriteDAO.contains(favorite("73020", "YilanCounty", "10131", "改名", 1)));
        assertTrue(JieBusFavoriteDAO.contains(favorite("73020", "YilanCounty", "99999", "慈安路", 0)));
        // A name match alone is not enough; the direction must match too.
        assertFalse(JieBusFavoriteDAO.contains(favorite("73020", "YilanCounty", "99999", "慈安路", 1)));
        // A different route id never matches, even with the same stop id and name.
        assertFalse(JieBusFavoriteDAO.contains(favorite("73220", "YilanCounty", "10131", "慈安路", 0)));
        // Keelung stops are told apart by id only
        assertFalse(JieBusFavoriteDAO.contains(favorite("73020", "Keelung", "99999", "慈安路", 0)));

        // a copy with a live status still removes the stored one
        JieBusFavorite live = favorite("73110", "YilanCounty", "10231", "羅東火車站", 0);
        live.stopStatus = "3分";
        JieBusFavoriteDAO.remove(live);
        // same stop by name and direction under a new id
        JieBusFavoriteDAO.remove(favorite("73020", "YilanCounty", "10139", "慈安路", 0));
        // Both removals took effect, one by id and one by name and direction.
        assertTrue(JieBusFavoriteDAO.getList().isEmpty());
    }

    @Test
    public void aKinmenFavouriteOnTheWayBackTakesTheBackStatus() throws Exception {
        // Direction 1 is read from the GoBack 2 entry, so the status is its Value 12 as minutes,
        // not the 5 of GoBack 1.
        JieBusFavorite back = favorite("1", "KinmenCounty", "15", "金城車站", 1);
        String json = "{\"1\":[{\"StopName\":\"金城車站\",\"GoBack\":1,\"Value\":5,\"comeTime\":\"\"},"
                + "{\"StopName\":\"金城車站\",\"GoBack\":2,\"Value\":12,\"comeTime\":\"\"}]}";
        assertEquals("12分", JieBusKinmenFavoriteDAO.parseFavoriteStatus(new ArrayList<>(Arrays.asList(back)), json).get(0).stopStatus);
    }
}
