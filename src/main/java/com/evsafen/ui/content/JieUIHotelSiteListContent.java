/*
 * Lists hotel sites as rows and places one ad among them. It fills the list from hotelSiteArray
 * during initView, then uses two random flips to choose where the ad goes. Each site row is marked
 * with an AD tag. Tapping a row opens that site's city URL for the optional location. An ad in the
 * last row also turns on its bottom media.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieLocation;

public class JieUIHotelSiteListContent extends JieUIListContent {

    public JieHotelSite[] hotelSiteArray = null;
    public JieLocation location = null;

    @Override
    protected void initView(View view) {
        // Must run first, because the parent builds the adapter that addAllItems notifies.
        super.initView(view);

        // A null hotelSiteArray adds nothing if arrayToList returns null, since addAllItems skips
        // a null list.
        addAllItems(JieArrayListTools.arrayToList(hotelSiteArray));

        // True then true puts the ad first. True then false puts it at index 2, which insertAdItem
        // clamps to the list size (with one site, the ad lands at index 1, the end). False appends
        // it.
        if (JieRandomTools.getHalfProbability()) {
            if (JieRandomTools.getHalfProbability()) {
                insertAdItem(0);
            } else {
                insertAdItem(2);
            }
        } else {
            addAdItem();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        // Only item rows reach here, because ad rows go through the ad holders. So the cast always
        // sees a JieHotelSite.
        JieHotelSite hotelSite = (JieHotelSite) getItem(position);
        viewHolder.tagTextView.setVisibility(View.VISIBLE);
        viewHolder.tagTextView.setText(" AD ");
        viewHolder.iconImageView.setImageResource(hotelSite.iconResource);
        viewHolder.titleTextView.setText(hotelSite.title);
        viewHolder.descTextView.setText(hotelSite.desc);
        viewHolder.valueTextView.setVisibility(View.VISIBLE);
        viewHolder.valueTextView.setText(hotelSite.value);
        viewHolder.setValueTextViewBackgroundColor(hotelSite.valueBackgroundColor);
        // Row arrows are hidden on every site row.
        viewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieHotelSite hotelSite = (JieHotelSite) getItem(position);
        // Both branches pass the current location to getHotelSiteCityURL. When no location was
        // set, that value is null.
        if (location != null) {
            EvsaFenTools.openURL(hotelSite.getHotelSiteCityURL(location));
        } else {
            EvsaFenTools.openURL(hotelSite.getHotelSiteCityURL(null));
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
        super.setNativeAdViewHolder(viewHolder, position);

        // True when the ad sits in the last row, whether it was appended or clamped to the end.
        if (position == getItemListSize() - 1) {
            viewHolder.enableBottomMedia();
        }
    }
}
