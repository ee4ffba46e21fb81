package com.evsafen.ui.activity;

import static com.evsafen.ui.UiTestTools.clickToolbarItem;
import static com.evsafen.ui.UiTestTools.idle;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.texts;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitUntil;
import static com.evsafen.ui.UiTestTools.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.evsafen.ebusyilan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The in-app directions page (nothing in the program opens it yet; it is opened as the others are). */
@RunWith(RobolectricTestRunner.class)
public class JieUIDirectionsActivityTest {

    private JieUIDirectionsActivity openDirections() {
        MainActivity main = startApp();
        main.openActivity(JieUIDirectionsActivity.class);
        JieUIDirectionsActivity page = Robolectric.buildActivity(JieUIDirectionsActivity.class, next(main)).setup().get();
        // The title begins with three spaces and is compared exactly.
        assertEquals("   路線規劃", title(page));
        // The page asks for location on its own after start. This waits for that request so
        // answer() has something to reply to.
        waitUntil("location request", () -> shadowOf(page).getLastRequestedPermission() != null);
        return page;
    }

    private static void answer(JieUIDirectionsActivity page, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // The same result is given for each permission. This assumes the request lists two
        // permissions.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        idle(100);
    }

    @Test
    public void directionsStartFromTheCurrentLocationAndCloseFromTheToolbar() {
        // The permission and a last known GPS fix at 24.7571, 121.7533 are set up before the page
        // opens, so the page can read the fix right after the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7571);
        here.setLongitude(121.7533);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        JieUIDirectionsActivity page = openDirections();
        answer(page, PackageManager.PERMISSION_GRANTED);
        waitUntil("page", () -> webView(page) != null && shadowOf(webView(page)).getLastLoadedUrl() != null);
        // The origin in the loaded URL is the fix written as latitude,longitude: 24.7571,121.7533.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=24.7571,121.7533&dir_action=navigate", shadowOf(webView(page)).getLastLoadedUrl());

        clickToolbarItem(page, "關閉路線規劃");
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedLocationShowsTheFailureInsteadOfAPage() {
        JieUIDirectionsActivity page = openDirections();
        answer(page, PackageManager.PERMISSION_DENIED);
        waitUntil("failure", () -> texts(page).contains("無法取得目前所在位置"));
        assertTrue(texts(page).contains("定位失敗"));
        // After a denial the web view exists but has loaded nothing. webView(page) must not be
        // null here.
        assertNull(shadowOf(webView(page)).getLastLoadedUrl());
    }
}
