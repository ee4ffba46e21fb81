package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieDateToolsTest {

    @Test
    public void compareDateOrdersTimesAndTreatsUnparsableAsEqual() {
        assertTrue(JieDateTools.compareDate("08:05", "17:30", "HH:mm") < 0);
        // Times compare within one day, so 23:59 is later than 00:00.
        assertTrue(JieDateTools.compareDate("23:59", "00:00", "HH:mm") > 0);
        assertEquals(0, JieDateTools.compareDate("12:00", "12:00", "HH:mm"));
        // Text the pattern cannot parse compares as 0, equal to any time.
        assertEquals(0, JieDateTools.compareDate("末班已過", "12:00", "HH:mm"));
    }

    @Test
    public void intervalsSinceNowTruncateTowardZero() {
        long now = System.currentTimeMillis();
        // 90.5 s ago is -1 minute, not -2: the part minute is dropped.
        assertEquals(-1, JieDateTools.timeIntervalSinceNowMinute(now - 90_500));
        // 1 h 59 min ahead gives 1 hour, not 2.
        assertEquals(1, JieDateTools.timeIntervalSinceNowHour(now + 2 * 3_600_000 - 60_000));
    }
}
