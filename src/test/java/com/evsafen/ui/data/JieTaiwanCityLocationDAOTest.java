package com.evsafen.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fixed point of each city or county, as the default location and the hotel search of a city take it. */
@RunWith(RobolectricTestRunner.class)
public class JieTaiwanCityLocationDAOTest {

    @Test
    public void aCityLookedUpByNameLiesAtItsSeat() {
        // 臺中市政府, 臺東市, 馬公市, 金城鎮
        String[] names = {"臺中市", "臺東縣", "澎湖縣", "金門縣"};
        // These are reference seats in degrees of latitude and longitude. Each looked-up point
        // must lie within 10 km of its seat.
        double[][] seats = {{24.1615, 120.6469}, {22.7583, 121.1444}, {23.5667, 119.5833}, {24.4333, 118.3167}};
        for (int i = 0; i < names.length; i++) {
            JieLocation location = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName(names[i]);
            assertEquals(names[i], location.name);
            // The distance is read in kilometres, the unit of the limit of 10.
            double km = JieLocationTools.getDistanceBetween(location.lat, location.lng, seats[i][0], seats[i][1]);
            assertTrue(names[i] + " is " + km + " km from its seat", km < 10);
        }
    }
}
