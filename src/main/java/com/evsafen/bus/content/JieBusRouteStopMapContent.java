package com.evsafen.bus.content;

import com.google.android.gms.maps.model.Marker;
import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIMapContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

/**
 * Map of one route direction: every stop as a marker, joined in order by the route line, centred
 * on the target stop.
 */
public class JieBusRouteStopMapContent extends JieUIMapContent {

    /**
     * Route order. The "第n站" label counts list positions, so skipped stops still use up a number.
     */
    public ArrayList<JieBusStop> stopList = new ArrayList<JieBusStop>();
    /**
     * Must be set before initMap whenever any stop has coordinates, because it is read for each
     * one.
     */
    public JieBusStop targetStop = null;

    @Override
    public void initMap() {
        ArrayList<JieLocation> routeLine = new ArrayList<JieLocation>();
        JieLocation centerLocation = null;

        for (int k = 0; k < stopList.size(); k++) {
            JieBusStop stop = stopList.get(k);

            // Stops without coordinates are left off the map and the line.
            if (stop.lat == 0 && stop.lng == 0) {
                continue;
            }

            JieLocation stopLocation = JieBusStopDAO.getStopLocation(stop);
            // Both id and name must match. A stop with the same id but another name is not the
            // target.
            boolean isTarget = stop.id.equals(targetStop.id) && stop.name.equals(targetStop.name);

            addMarker(JieResource.getCircleMapMarkerBitmap(R.drawable.ic_bus, isTarget ? JieColor.accent : JieColor.primaryDark),
                    stop.name,
                    "第" + (k + 1) + "站",
                    stopLocation,
                    stop);
            routeLine.add(stopLocation);

            // The first stop with coordinates stands in when the target has none.
            if (isTarget || centerLocation == null) {
                centerLocation = stopLocation;
            }
        }

        // A line needs at least two points. With one stop only its marker is drawn.
        if (routeLine.size() > 1) {
            drawPolyline(routeLine, JieColor.primary, EvsaFenTools.dpToPx(4));
        }

        // When no stop has coordinates the camera stays where it is.
        if (centerLocation != null) {
            moveTo(centerLocation, 16, false);
        }
    }

    @Override
    public void clickMarker(final Marker marker) {
        // The tag is the JieBusStop given as the last argument to addMarker.
        JieBusStop stop = (JieBusStop) marker.getTag();

        // The tip's action leads to the same page as the info window.
        JieTips.show(stop.name, "站牌行經路線", JieColor.accent, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                clickInfoWindow(marker);
            }
        });
    }

    @Override
    public void clickInfoWindow(Marker marker) {
        openActivity(JieBusPassCategoryActivity.class, (JieBusStop) marker.getTag());
    }
}
