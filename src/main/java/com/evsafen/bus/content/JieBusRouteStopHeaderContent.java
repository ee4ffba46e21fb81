/*
 * Fills the header of a route-stop screen with the route name and a "toward" line, and makes both
 * the icon and the title open a map for the stop. table, direction and stop are public fields that
 * must be set before initView runs, because initView and the click handler dereference them
 * without null checks.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusRouteStopMapActivity;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;

public class JieBusRouteStopHeaderContent extends JieUIHeaderContent {
    public JieBusTable table = null;
    public int direction = 0;
    public JieBusStop stop = null;

    @Override
    protected void initView(View headerView) {
        super.initView(headerView);
        headerIconImageView.setImageResource(R.drawable.ic_bus);
        headerTitleTextView.setText(table.route.name);
        // Direction 0 heads toward the route's destination stop and any other value toward its
        // departure stop; the text is "往" followed by that stop name.
        if (direction == 0) {
            headerDescTextView.setText("往" + table.route.destinationStopName);
        } else {
            headerDescTextView.setText("往" + table.route.departureStopName);
        }
        addClickListener(headerIconImageView, new JieCallback() {
            @Override
            public void onComplete(Object target, JiePassObject passObject) {
                openStopMapActivity();
            }
        });
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object target, JiePassObject passObject) {
                openStopMapActivity();
            }
        });
    }

    private void openStopMapActivity() {
        // A stop at exactly 0,0 counts as having no coordinates, so JieUIHotelSiteActivity opens
        // instead of the stop map.
        if (stop.lat == 0 && stop.lng == 0) {
            openActivity(JieUIHotelSiteActivity.class);
        } else {
            // The map activity receives table, direction and stop in this order.
            openActivity(JieBusRouteStopMapActivity.class, table, direction, stop);
        }
    }
}
