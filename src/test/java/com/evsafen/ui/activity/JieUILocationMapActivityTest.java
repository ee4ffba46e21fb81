package com.evsafen.ui.activity;

import static com.evsafen.ui.UiTestTools.clickDialogButton;
import static com.evsafen.ui.UiTestTools.clickTipAction;
import static com.evsafen.ui.UiTestTools.clickToolbarItem;
import static com.evsafen.ui.UiTestTools.dialogShowing;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.subtitle;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitForTip;
import static com.evsafen.ui.UiTestTools.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUILocationMapContent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** 站牌地圖 of one place, as the stop pages open it. */
@RunWith(RobolectricTestRunner.class)
public class JieUILocationMapActivityTest {
    private MainActivity main;

    @Before
    public void startMainPage() {
        main = startApp();
    }

    /** Opens the map of a stop as the stop pages do. */
    private JieUILocationMapActivity openMap(String name, double lat, double lng) {
        JieBusStop stop = new JieBusStop();
        stop.name = name;
        stop.lat = lat;
        stop.lng = lng;
        // openActivity only records the intent here; building next(main) is what runs the map
        // screen through setup.
        main.openActivity(JieUILocationMapActivity.class, JieBusStopDAO.getStopLocation(stop), "站牌地圖");
        return Robolectric.buildActivity(JieUILocationMapActivity.class, next(main)).setup().get();
    }

    @Test
    public void mapMarksThePlaceAndLeadsToItsNearbyServices() {
        // The title comes from the third argument of openActivity, and the subtitle is the stop's
        // name.
        JieUILocationMapActivity page = openMap("宜蘭轉運站", 24.7545, 121.758);
        assertEquals("站牌地圖", title(page));
        assertEquals("宜蘭轉運站", subtitle(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bodyBannerAdLayout).getVisibility());

        // This waits until a marker is drawn, so the checks below see the finished map.
        GoogleMap map = map(page);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("宜蘭轉運站", marker.getTitle());
        assertEquals(24.7545, marker.getPosition().latitude, 1e-9);
        assertEquals(121.758, marker.getPosition().longitude, 1e-9);
        assertEquals(24.7545, map.getCameraPosition().target.latitude, 1e-9);
        // The camera centres on the place at exactly zoom 17. The zero delta fails on any other
        // zoom.
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        // Tapping the marker shows a tip named after the place. Its action opens the
        // nearby-services page, and so does the toolbar item below.
        map.getOnMarkerClickListener().onMarkerClick(marker);
        waitForTip(page, "宜蘭轉運站");
        clickTipAction(page, "導航/街景與周邊服務");
        assertEquals(JieUINearbyActivity.class.getName(), next(page).getComponent().getClassName());

        clickToolbarItem(page, "導航/街景與周邊服務");
        JieUINearbyActivity nearby = Robolectric.buildActivity(JieUINearbyActivity.class, next(page)).setup().get();
        assertEquals("導航/街景與周邊服務", title(nearby));
        assertEquals("宜蘭轉運站", subtitle(nearby));
    }

    @Test
    public void aPlaceWithoutCoordinatesHasNoMapAndClosesOnReturn() {
        // With 0,0 the page draws no map. It warns, hides the banner ad, and closes only when 返回
        // is pressed.
        JieUILocationMapActivity page = openMap("臨時站牌", 0, 0);
        waitUntil("alert", () -> dialogShowing("此地點不支援地圖"));
        assertTrue(dialogShowing("很抱歉"));
        assertEquals(View.GONE, page.findViewById(R.id.bodyBannerAdLayout).getVisibility());
        // The page stays open while the alert shows. Only the button finishes it.
        assertFalse(page.isFinishing());
        clickDialogButton("返回");
        assertTrue(page.isFinishing());
    }

    @Test
    public void showingAllMarkersOfAClearedMapLeavesTheCamera() {
        JieUILocationMapActivity page = openMap("宜蘭轉運站", 24.7545, 121.758);
        GoogleMap map = map(page);
        // Clearing the markers and then showing all of them leaves nothing to fit, so the camera
        // must not move.
        for (Fragment content : page.getSupportFragmentManager().getFragments()) {
            if (content instanceof JieUILocationMapContent) {
                ((JieUILocationMapContent) content).removeAllMarkers();
                ((JieUILocationMapContent) content).showAllMarkers(true);
            }
        }
        // The target is still the place's latitude from the first draw.
        assertEquals(24.7545, map.getCameraPosition().target.latitude, 1e-9);
    }

    /** The map the screen drew on (the stand-in hands every caller the same map). */
    private static GoogleMap map(JieUILocationMapActivity page) {
        // getMapAsync answers through a callback, so the map is caught in a reference the wait can
        // read.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        waitUntil("map", () -> {
            for (Fragment content : page.getSupportFragmentManager().getFragments()) {
                // The null check asks for the map only once. Later rounds only wait for markers.
                if (content instanceof JieUILocationMapContent && map.get() == null) {
                    ((SupportMapFragment) content.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(map::set);
                }
            }
            // A map with no markers has not finished drawing, so the wait goes on until one
            // appears.
            return map.get() != null && !map.get().getMarkers().isEmpty();
        });
        return map.get();
    }
}
