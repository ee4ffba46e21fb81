package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusRouteStopMapContent;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

public class JieBusRouteStopMapActivity extends JieUIActivity {
    private JieBusTable table = null;
    private int direction = 0;
    private JieBusStop targetStop = null;

    private JieBusRouteStopMapContent routeStopMapContent = null;

    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        loadInterstitialAd();

        table = (JieBusTable) passObject.getObject(0);
        direction = passObject.getInt(1);

        // Slot 2 is optional; without it the first stop of the chosen direction becomes the
        // target.
        if (passObject.getObject(2) != null) {
            targetStop = (JieBusStop) passObject.getObject(2);
        }

        setTitle("路線站牌地圖");

        routeStopMapContent = new JieBusRouteStopMapContent();

        // Direction 0 takes goStopList and names the destination stop in the subtitle; any other
        // value takes backStopList and names the departure stop.
        if (direction == 0) {
            setSubtitle(table.route.name + " → 往" + table.route.destinationStopName);

            routeStopMapContent.stopList = table.goStopList;
        } else {
            setSubtitle(table.route.name + " → 往" + table.route.departureStopName);

            routeStopMapContent.stopList = table.backStopList;
        }

        if (targetStop == null) {
            // When no stop was passed, the chosen list must hold at least one stop, or get(0)
            // throws IndexOutOfBoundsException.
            targetStop = routeStopMapContent.stopList.get(0);
        }

        routeStopMapContent.targetStop = targetStop;

        addBodyContent(routeStopMapContent);

        enableBodyBannerAd();
    }

    protected void addToolbarMenu() {
        super.addToolbarMenu();

        addToolbarMenu("導航/街景與周邊服務", R.drawable.ic_directions);
    }

    protected void clickToolbarMenu(int position, String tag) {
        super.clickToolbarMenu(position, tag);

        if (tag.equals("導航/街景與周邊服務")) {
            openActivity(JieUINearbyActivity.class, JieBusStopDAO.getStopLocation(targetStop));
            showInterstitialAd();
        }
    }

    @Override
    public void openHotelSiteActivity(JieLocation previousLocation) {
        super.openHotelSiteActivity(JieBusStopDAO.getStopLocation(targetStop));
    }
}
