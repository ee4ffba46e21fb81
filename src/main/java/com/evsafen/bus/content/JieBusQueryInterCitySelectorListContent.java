/*
 * Lists the inter-city city names from JieBusInterCityDAO and hands the tapped name back to the
 * calling activity along with mode. After the base view is set up, the names are added as items
 * and one of two ad placements is picked at random.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.data.city.interCity.JieBusInterCityDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JieBusQueryInterCitySelectorListContent extends JieUIListContent {
    /**
     * Passed back unchanged with the chosen name, so a caller that opens this list for different
     * purposes gets its own value back.
     */
    public int mode = 0;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        addAllItems(JieBusInterCityDAO.getCityList());
        setUpAdItem();
    }

    private void setUpAdItem() {
        // On one branch the activity's banner ad is enabled; on the other, ad rows go into the
        // list, which is then redrawn with refreshAllItems.
        if (JieRandomTools.getHalfProbability()) {
            activity.enableHeaderOrBodyBannerAd();
        } else {
            insertRepeatAdItem();
            refreshAllItems();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        holder.iconImageView.setImageResource(R.drawable.ic_place);
        holder.iconImageView.setColorFilter(JieColor.green);
        holder.titleTextView.setText(getItem(position).toString());
        holder.descTextView.setVisibility(View.GONE);
        holder.valueTextView.setText("選擇此縣市");
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        // The value returned is the title as shown, which setItemViewHolder set from the item's
        // toString().
        returnActivity(mode, holder.titleTextView.getText().toString());
    }
}
