package com.evsafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Objects travel between pages through openActivity / returnActivity, and permission and settings
 * results come back to the code that asked for them.
 */
@RunWith(RobolectricTestRunner.class)
public class JieActivityTest {

    /** A page that keeps what comes back to it. */
    public static class ReturnPage extends JieActivity {
        /**
         * Objects are kept in the order returnView receives them.
         */
        final ArrayList<JiePassObject> returned = new ArrayList<>();

        @Override
        protected void returnView(JiePassObject passObject) {
            returned.add(passObject);
        }
    }

    private static JieBusRoute routeWithInfo(String info) {
        JieBusRoute route = new JieBusRoute();
        // The id and name are fixed; only the info text changes between uses.
        route.id = "17661";
        route.name = "1766";
        route.info = info;
        return route;
    }

    @Test
    public void routeInfoWithSeveralLinksOpensOnlyAPickedOne() {
        JieUIActivity opener = Robolectric.buildActivity(JieUIReferenceActivity.class).setup().get();
        // The info holds two named links, so openInfo asks which one to open instead of opening
        // one directly.
        JieBusRoute route = routeWithInfo("{\"路線簡圖\":\"https://a.example/1.jpg\",\"時刻表\":\"https://a.example/2\"}");

        JieBusRouteDAO.openInfo(opener, route);
        // Cancelling the picker must start nothing.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(opener).getNextStartedActivityForResult());

        JieBusRouteDAO.openInfo(opener, route);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second entry, 時刻表. The web page's title below shows that the entry's
        // name was passed along with its link.
        picker.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        JieUIWebActivity webPage = Robolectric.buildActivity(JieUIWebActivity.class, intent).setup().get();
        assertEquals("時刻表", webPage.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void returnedObjectsReachReturnViewAndBackReturnsNothing() {
        ReturnPage opener = Robolectric.buildActivity(ReturnPage.class).setup().get();

        // The child is opened with two values, but only what the child returns is checked.
        opener.openActivity(ReturnPage.class, "宜蘭縣", 2);
        Intent openIntent = shadowOf(opener).getNextStartedActivityForResult().intent;
        ReturnPage child = Robolectric.buildActivity(ReturnPage.class, openIntent).setup().get();
        child.returnActivity("羅東鎮", 1);
        assertTrue(child.isFinishing());
        // The child's result is fed back to the opener the way the system does after the child
        // finishes.
        shadowOf(opener).receiveResult(openIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());

        // A cancelled result with no intent still reaches returnView, as an object with nothing at
        // index 0.
        shadowOf(opener).receiveResult(openIntent, Activity.RESULT_CANCELED, null);

        assertEquals(2, opener.returned.size());
        assertEquals("羅東鎮", opener.returned.get(0).getString(0));
        assertEquals(1, opener.returned.get(0).getInt(1));
        assertFalse(opener.returned.get(1).contains(0));
    }

    /** Asks for location the way the screens do; what the request answers lands in the list. */
    private static ArrayList<Object> askForLocation() {
        final ArrayList<Object> answers = new ArrayList<>();
        // Successes add their data and failures add their message, so one list records every
        // answer in order.
        EvsaFenTools.enableLocation(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                answers.add(data);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                answers.add(message);
            }
        });
        return answers;
    }

    @Test
    public void grantedLocationPermissionAnswersTheWaitingRequest() {
        JieActivity page = Robolectric.buildActivity(JieActivity.class).setup().get();
        ArrayList<Object> answers = askForLocation();

        page.onRequestPermissionsResult(EvsaFenTools.PERMISSION_LOCATION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The answer is read only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0));
    }

    @Test
    public void deniedLocationLeadsToSettingsAndIsCheckedAgainOnReturn() {
        JieActivity page = Robolectric.buildActivity(JieActivity.class).setup().get();
        ArrayList<Object> answers = askForLocation();

        // One of the two denied: the request fails and a tip offers the settings page.
        page.onRequestPermissionsResult(EvsaFenTools.PERMISSION_LOCATION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("請先允許定位相關權限，才能使用定位功能。", answers.get(0));

        // The tip's action shows a confirm dialog, and its positive button opens the app details
        // settings for a result.
        page.findViewById(R.id.snackbar_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // The permissions are granted before the settings result comes back, so the check on
        // return finds them. The same waiting request then gets true as its second answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The same request is answered twice: first with the failure message, then with true.
        assertEquals(true, answers.get(1));
    }
}
