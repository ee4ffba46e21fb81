package com.evsafen.bus.data;

import static org.junit.Assert.assertEquals;

import com.evsafen.bus.data.city.interCity.JieBusInterCityBackupTableDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.UiTestTools;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieBusTableDAOTest {

    @Test
    public void statusBadgeColoursCheckTimeoutsBeforeTimes() {
        Robolectric.buildActivity(JieActivity.class).create();
        // "連線逾時" holds the same 時 as "1時05分", so it must be matched first or it would take the
        // time colour.
        assertEquals(JieColor.grayLight, JieBusTableDAO.getStopStatusColor("連線逾時"));
        assertEquals(JieColor.lightGreen, JieBusTableDAO.getStopStatusColor("1時05分"));
        assertEquals(JieColor.lightGreen, JieBusTableDAO.getStopStatusColor("12分"));
        assertEquals(JieColor.lightGreen, JieBusTableDAO.getStopStatusColor("09:10"));
        assertEquals(JieColor.orange, JieBusTableDAO.getStopStatusColor("將進站"));
        assertEquals(JieColor.red, JieBusTableDAO.getStopStatusColor("進站中"));
        assertEquals(JieColor.pink, JieBusTableDAO.getStopStatusColor("剛離站"));
        assertEquals(JieColor.grayLight, JieBusTableDAO.getStopStatusColor("載入中"));
        assertEquals(JieColor.gray, JieBusTableDAO.getStopStatusColor("末班已過"));
    }

    @Test
    public void tdxEstimatesReadInWholeMinutes() {
        // Takes seconds: under 120 gives 進站中, 120 to 239 gives 將進站, and from 240 it gives whole
        // minutes rounded down.
        assertEquals("進站中", JieBusInterCityBackupTableDAO.getStatus(0));
        assertEquals("進站中", JieBusInterCityBackupTableDAO.getStatus(119));
        assertEquals("將進站", JieBusInterCityBackupTableDAO.getStatus(120));
        assertEquals("將進站", JieBusInterCityBackupTableDAO.getStatus(239));
        assertEquals("4分", JieBusInterCityBackupTableDAO.getStatus(240));
        // 3599 s is 59 min 59 s, which is shown as 59分.
        assertEquals("59分", JieBusInterCityBackupTableDAO.getStatus(3599));
        // 3900 s is 65 min, shown as 1 hour 5 minutes.
        assertEquals("1時05分", JieBusInterCityBackupTableDAO.getStatus(3900));
        // A negative estimate maps to the last-bus-passed status.
        assertEquals("末班已過", JieBusInterCityBackupTableDAO.getStatus(-1));
    }

    @Test
    public void aTaichungTableWhoseStopsCannotLoadTellsTheCaller() {
        Robolectric.buildActivity(JieActivity.class).create();
        // The route has only an id and a city; the stops cannot load, and the failure must reach
        // onFailure.
        JieBusRoute route = new JieBusRoute();
        route.id = "300";
        route.city = "Taichung";
        List<String> failures = new ArrayList<>();
        new JieBusTaichungTableDAO().getTable(route, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                failures.add(message);
            }
        });
        // Waits because the failure arrives asynchronously.
        UiTestTools.waitUntil("the table's failure", () -> !failures.isEmpty());
        assertEquals("載入公車路線失敗", failures.get(0));
    }
}
