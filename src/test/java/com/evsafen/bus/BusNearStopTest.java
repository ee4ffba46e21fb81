package com.evsafen.bus;

import static com.evsafen.bus.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.activity.JieBusNearStopActivity;
import com.evsafen.bus.activity.JieBusNearStopMapActivity;
import com.evsafen.bus.activity.JieBusPassActivity;
import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.content.JieBusNearStopListContent;
import com.evsafen.bus.content.JieBusNearStopMapContent;
import com.evsafen.bus.content.JieBusPassCategoryListContent;
import com.evsafen.bus.content.JieBusPassListContent;
import com.evsafen.bus.content.JieBusTableListContent;
import com.evsafen.bus.data.city.interCity.JieBusInterCityPassDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The tall screen lets every row of a list be laid out, because rows() only sees rows that have a
 * view holder on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BusNearStopTest extends BusScreens {

    @Before
    public void setUp() throws Exception {
        // Statuses are computed at 08:40: at that time 藍2 is 9 minutes away and 綠1 departs at
        // 09:36.
        freshStart(8, 40);
    }

    /** Opens a main menu row's screen, puts the phone at lat/lng and answers the location permission request. */
    private static <T extends Activity> T openAt(String menuRow, Class<T> type, double lat, double lng, boolean allow) {
        // A fresh main screen is built on every call, so each test walks the menu from the start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // Menu rows appear only after the main looper has run, so the row is waited for before it
        // is tapped.
        waitFor("main menu", () -> row(menu, menuRow) != null);
        row(menu, menuRow).itemView.performClick();
        T page = open(main, type);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // Provider and last fix are set before the permission is answered, so the page finds this
        // fix once it is allowed to look.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        answerPermission(page, allow);
        return page;
    }

    /**
     * Static, so it outlives a single page and a single test. It lets a second call on the same
     * page wait for a new request instead of answering the old one again.
     */
    private static ShadowActivity.PermissionsRequest answered;

    private static void answerPermission(Activity page, boolean allow) {
        // A request equal to the one answered last is still pending from the previous call, so
        // only a different request object counts.
        waitFor("location permission request", () -> shadowOf(page).getLastRequestedPermission() != null
                && shadowOf(page).getLastRequestedPermission() != answered);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        answered = request;
        // One result per requested permission, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granted in the application too, so later permission checks agree with the result. A
        // denial leaves nothing granted.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Lets the page act on the result before the caller reads the screen.
        step();
    }

    @Test
    public void nearStopsByDistanceLeadToTheirCategoriesAndTheLivePassList() {
        // at 羅東火車站
        JieBusNearStopActivity near = openAt("附近站牌", JieBusNearStopActivity.class, 24.6785, 121.7749, true);
        RecyclerView stops = list(content(near, JieBusNearStopListContent.class, 0));
        // Exactly three stops lie around this point; the order below is checked as well.
        waitFor("near stops", () -> titles(stops).size() == 3);
        assertEquals(Arrays.asList("羅東火車站", "羅東後火車站", "羅東中山公園"), titles(stops));
        String distance = text(row(stops, "羅東後火車站").descTextView);
        // The distance to 羅東後火車站 must be between 300.0 and 399.9 metres, with a one-digit walking
        // time.
        assertTrue(distance, distance.matches("距離約3\\d\\d\\.\\d公尺\\(步行\\d分鐘\\)"));
        assertTrue(shows(near, "按此搜尋附近站牌"));

        row(stops, "羅東火車站").itemView.performClick();
        JieBusPassCategoryActivity categories = open(near, JieBusPassCategoryActivity.class);
        // The category content may not exist yet, so it is null-checked before its list is read.
        waitFor("categories", () -> content(categories, JieBusPassCategoryListContent.class, 0) != null
                && titles(list(content(categories, JieBusPassCategoryListContent.class, 0))).size() == 3);
        RecyclerView categoryRows = list(content(categories, JieBusPassCategoryListContent.class, 0));
        assertTrue(shows(categories, "羅東火車站"));
        assertEquals("綠1, 藍2", text(row(categoryRows, "往羅東轉運站").descTextView));
        assertEquals("綠1", text(row(categoryRows, "往冬山火車站").descTextView));
        assertEquals("藍2", text(row(categoryRows, "往南方澳").descTextView));

        row(categoryRows, "往羅東轉運站").itemView.performClick();
        JieBusPassActivity passes = open(categories, JieBusPassActivity.class);
        // Rows show 載入中 until their live status arrives, so the second row's value is waited on as
        // well.
        waitFor("live estimates", () -> content(passes, JieBusPassListContent.class, 0) != null
                && titles(list(content(passes, JieBusPassListContent.class, 0))).size() == 2
                && !text(rows(list(content(passes, JieBusPassListContent.class, 0))).get(1).valueTextView).equals("載入中"));
        RecyclerView passRows = list(content(passes, JieBusPassListContent.class, 0));
        // 藍2 comes in 9 minutes, 綠1 has not left yet: the sooner bus is listed first
        assertEquals(Arrays.asList("藍2", "綠1"), titles(passRows));
        assertEquals("9分", text(row(passRows, "藍2").valueTextView));
        // A bus that has not left shows its departure time instead of minutes.
        assertEquals("09:36", text(row(passRows, "綠1").valueTextView));
        assertEquals("往羅東轉運站", text(row(passRows, "藍2").descTextView));
        // under the open header the footers still end inside the window
        View footer = passes.findViewById(R.id.footerLayout);
        int[] at = new int[2];
        footer.getLocationInWindow(at);
        // The footer's bottom edge, measured in window coordinates, must not pass the window's
        // height.
        assertTrue(at[1] + footer.getHeight() <= passes.getWindow().getDecorView().getHeight());

        row(passRows, "藍2").itemView.performClick();
        JieBusTableActivity table = open(passes, JieBusTableActivity.class);
        TabLayout tabs = table.findViewById(R.id.tabLayout);
        // the table opens on the direction of the tapped row
        waitFor("back tab", () -> tabs.getSelectedTabPosition() == 1 && content(table, JieBusTableListContent.class, 1) != null
                && row(list(content(table, JieBusTableListContent.class, 1)), "羅東火車站") != null);
        assertEquals("9分", text(row(list(content(table, JieBusTableListContent.class, 1)), "羅東火車站").valueTextView));
    }

    @Test
    public void searchingAgainThenMovingStopsAllLocationUpdates() {
        JieBusNearStopActivity near = openAt("附近站牌", JieBusNearStopActivity.class, 24.6785, 121.7749, true);
        waitFor("near stops", () -> shows(near, "按此搜尋附近站牌"));
        // Searching again makes the page ask for the permission again. answerPermission waits for
        // that new request.
        tap(near, "按此搜尋附近站牌");
        answerPermission(near, true);
        waitFor("near stops again", () -> shows(near, "按此搜尋附近站牌"));

        // the person walks on: the first fix after a search stops the updates
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(24.6795);
        moved.setLongitude(121.7760);
        moved.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) near.getSystemService(Context.LOCATION_SERVICE);
        // The moved fix goes to every registered location listener; afterwards none may be left.
        shadowOf(manager).simulateLocation(moved);
        step();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void nearStopMapMarksTheStopsAroundTheSearchPoint() {
        JieBusNearStopMapActivity page = openAt("站牌地圖", JieBusNearStopMapActivity.class, 24.6785, 121.7749, true);
        GoogleMap map = map(page, JieBusNearStopMapContent.class);
        // Four markers: the three stops plus the search point, which is listed last.
        waitFor("markers", () -> map.getMarkers().size() == 4);
        assertEquals(Arrays.asList("羅東火車站", "羅東後火車站", "羅東中山公園", "目前搜尋位置"), markerTitles(map));
        assertTrue(tip(page, "搜尋地點附近發現3個站牌"));
        assertEquals(24.6785, map.getCameraPosition().target.latitude, 1e-6);
        // The map opens at zoom level 16.
        assertEquals(16f, map.getCameraPosition().zoom, 0f);

        // Marker 1 is 羅東後火車站, following the marker order asserted above.
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
        waitFor("stop tip", () -> tip(page, "羅東後火車站"));
        tapTip(page, "站牌行經路線");
        assertEquals(JieBusPassCategoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the person drags the map to 宜蘭轉運站 and searches there
        map.getOnCameraMoveStartedListener().onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.7539, 121.7592), 16));
        map.getOnCameraIdleListener().onCameraIdle();
        tap(page, "按此搜尋附近站牌");
        waitFor("stops around 宜蘭轉運站", () -> markerTitles(map).contains("宜蘭轉運站"));
        assertEquals("宜蘭轉運站", markerTitles(map).get(0));
        assertTrue(markerTitles(map).contains("蘭陽女中"));
    }

    /** The live statuses of a stop's passes (route id, direction pairs) as the pass list asks for them. */
    private static ArrayList<JieBusPass> passStatuses(String stopName, Object... routes) {
        JieBusStop stop = new JieBusStop();
        stop.name = stopName;
        ArrayList<JieBusPass> passes = new ArrayList<>();
        for (int i = 0; i < routes.length; i += 2) {
            JieBusPass pass = new JieBusPass();
            pass.route = new JieBusRoute();
            pass.route.id = (String) routes[i];
            pass.route.city = "YilanCounty";
            pass.stopDirection = (Integer) routes[i + 1];
            passes.add(pass);
        }
        // The callbacks do nothing. The statuses are read from the returned pass objects, which
        // the DAO fills in later.
        JieBusInterCityPassDAO.getPassStatus(stop, "", passes, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
            }
        });
        return passes;
    }

    @Test
    public void passStatusesOfTwoStopsFetchedAtOnceAreAllFilled() {
        // Both stops are requested back to back without waiting, and the third pass of each must
        // still get a status.
        ArrayList<JieBusPass> station = passStatuses("羅東火車站", "73220", 0, "73220", 1, "73110", 0);
        ArrayList<JieBusPass> terminal = passStatuses("羅東轉運站", "73220", 0, "73110", 0, "17660", 0);
        waitFor("every status", () -> !station.get(2).stopStatus.equals("載入中") && !terminal.get(2).stopStatus.equals("載入中"));
    }

    @Test
    public void aPassRouteWhoseStatusFailsAfterTheFirstShowsTimedOut() {
        ArrayList<JieBusPass> passes = passStatuses("羅東火車站", "73220", 0, "73220", 1, "73110", 0);
        waitFor("first status", () -> !passes.get(0).stopStatus.equals("載入中"));
        // The server goes down only after the first status has arrived, so only the later passes
        // can fail.
        StubServer.eBusDown = true;
        waitFor("third timed out", () -> passes.get(2).stopStatus.equals("連線逾時"));
    }

    /**
     * Titles come in the map's marker order.
     */
    private static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void nearStopsWithoutPermissionOrWithoutStopsSaySo() {
        // The permission is denied on the first request.
        JieBusNearStopActivity near = openAt("附近站牌", JieBusNearStopActivity.class, 24.6785, 121.7749, false);
        waitFor("permission message", () -> shows(near, "請先允許定位相關權限，才能使用定位功能。") && shows(near, "按此重試"));

        // allowed at last, far out at sea: no stop within 1 km
        Location sea = new Location(LocationManager.GPS_PROVIDER);
        sea.setLatitude(24.9);
        sea.setLongitude(122.1);
        // Set before the retry so the new request finds this fix at sea.
        shadowOf((LocationManager) near.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, sea);
        tap(near, "按此重試");
        answerPermission(near, true);
        waitFor("no stops", () -> shows(near, "查無站牌") && shows(near, "偵測不到附近有站牌"));
    }
}
