/*
 * Builds a hotel price-comparison screen for an optional JieLocation: a header content shows the
 * location, and a list content shows four booking sites. The order of those sites depends on
 * whether a location was given. The toolbar search item opens the first site in that list, at its
 * city page for the location or at its plain URL.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIHotelSiteHeaderContent;
import com.evsafen.ui.content.JieUIHotelSiteListContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteActivity extends JieUIActivity {
    private JieLocation location = null;

    /**
     * One JieHotelSite per supported type; the same four instances are reordered into the list
     * array rather than recreated.
     */
    private final JieHotelSite hotelscombined = new JieHotelSite(JieHotelSite.TYPE_HOTELS_COMBINED);
    private final JieHotelSite agoda = new JieHotelSite(JieHotelSite.TYPE_AGODA);
    private final JieHotelSite booking = new JieHotelSite(JieHotelSite.TYPE_BOOKING);
    private final JieHotelSite klook = new JieHotelSite(JieHotelSite.TYPE_KLOOK);

    private JieUIHotelSiteHeaderContent hotelHeaderContent = null;
    private JieUIHotelSiteListContent hotelListContent = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
        setTitle("飯店訂房比價查詢");

        // Slot 0 is cast straight to JieLocation; when it is absent, location stays null and the
        // screen runs without a location.
        if(jiePassObject.contains(0)) {
            location = (JieLocation) jiePassObject.getObject(0);
        }

        // The header area grows by 120 dp over its current height before the header content is
        // added.
        updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));

        hotelHeaderContent = new JieUIHotelSiteHeaderContent();
        hotelHeaderContent.location = location;
        addHeaderContent(hotelHeaderContent);

        hotelListContent = new JieUIHotelSiteListContent();
        // With a location, booking comes first, so openURL uses its city URL; without one,
        // hotelscombined leads and its plain url is opened.
        if(location != null) {
            hotelListContent.hotelSiteArray = new JieHotelSite[]{booking, agoda, klook, hotelscombined};
            hotelListContent.location = location;
        } else {
            hotelListContent.hotelSiteArray = new JieHotelSite[]{hotelscombined, agoda, booking, klook};
        }
        addBodyContent(hotelListContent);
    }

    @Override
    protected void addToolbarMenu() {
        addToolbarMenu("飯店訂房比價價詢", R.drawable.ic_search);
    }

    @Override
    protected void clickToolbarMenu(int position, String title) {
        super.clickToolbarMenu(position, title);

        // This item is matched by position 0 rather than by title.
        if(position == 0) {
           openURL();
        }
    }

    /**
     * Relies on initView having filled hotelListContent; element 0 is the first site in the order
     * chosen there.
     */
    public void openURL() {
        if(location != null) {
            EvsaFenTools.openURL(hotelListContent.hotelSiteArray[0].getHotelSiteCityURL(location));
        }
        else {
            EvsaFenTools.openURL(hotelListContent.hotelSiteArray[0].url);
        }
    }
}
