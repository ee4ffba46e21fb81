package com.evsafen.ui.util;

import static com.evsafen.ui.UiTestTools.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.evsafen.ui.handler.JieCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class JieAnimationTest {
    /**
     * The view needs an activity context; the activity is only set up here, not shown.
     */
    private final View view = new View(Robolectric.buildActivity(Activity.class).setup().get());

    @Test
    public void aLaterAnimationWithoutCallbackDoesNotRunTheEarlierCallback() {
        AtomicInteger calls = new AtomicInteger();
        JieAnimation.fadeIn(view, 300, 0, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                calls.incrementAndGet();
            }
        });
        // 500 ms outlasts the 300 ms fade with 0 delay, so the fade-in callback has run once by
        // now.
        idle(500);
        // This fade passes no callback, so the count must stay at 1; a second call would be the
        // fade-in's callback run again.
        JieAnimation.fadeOut(view, 300);
        idle(500);
        assertEquals(1, calls.get());
    }
}
