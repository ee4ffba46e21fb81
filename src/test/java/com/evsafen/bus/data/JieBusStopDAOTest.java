package com.evsafen.bus.data;

import static org.junit.Assert.assertEquals;

import com.evsafen.bus.data.city.tdx.JieBusTDXStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.UiTestTools;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class JieBusStopDAOTest {

    @Test
    public void tdxNearStopsAreFoundOnAPhoneThatWritesADecimalComma() {
        Robolectric.buildActivity(JieActivity.class).create();
        Locale locale = Locale.getDefault();
        // GERMANY writes 24.738 as "24,738"; the stop is still expected, so the coordinates must
        // not be written in the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Gets either the list of names or the failure message, so a failure shows as a failed
            // assertion instead of a hang.
            List<Object> got = new ArrayList<>();
            JieBusTDXStopDAO.getNearStopList("YilanCounty", new JieLocation(24.738, 121.77), new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    List<String> names = new ArrayList<>();
                    for (Object stop : (List<?>) data) names.add(((JieBusStop) stop).name);
                    got.add(names);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    got.add(message);
                }
            });
            // Waits because the callback arrives later.
            UiTestTools.waitUntil("the near stops", () -> !got.isEmpty());
            assertEquals(Arrays.asList("梅洲社區"), got.get(0));
        } finally {
            // Restored in finally so that a failed assertion cannot leave later tests running in
            // the German locale.
            Locale.setDefault(locale);
        }
    }
}
