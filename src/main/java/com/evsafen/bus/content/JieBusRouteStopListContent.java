/*
 * Builds a short action list for one stop on a route: the stop with its live status and favourite
 * state, other routes through the stop, route info, and, when the stop has coordinates, the route
 * map and nearby services. Each row is stored as a plain integer from 0 to 4. setItemViewHolder
 * and clickItemViewHolder each read that integer back through activity.getInt and switch on it, so
 * the two switches must keep the same meaning for each number. table, direction and stop must be
 * set before initView. An ad placement is picked at random once, during initView.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.activity.JieBusRouteStopActivity;
import com.evsafen.bus.activity.JieBusRouteStopMapActivity;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.data.JieBusTableDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

public class JieBusRouteStopListContent extends JieUIListContent {
    public JieBusTable table = null;
    public int direction = 0;
    /**
     * Must be non-null before initView; its lat and lng decide whether the map and nearby rows are
     * added.
     */
    public JieBusStop stop = null;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        addItem(0);
        addItem(1);
        addItem(2);
        // Only a stop with a non-zero coordinate gets rows 3 and 4. A stop at 0,0 leaves three
        // rows.
        if (stop.lat != 0 || stop.lng != 0) {
            addItem(3);
            addItem(4);
        }
        if (JieRandomTools.getHalfProbability()) {
            // On one branch a single ad row goes at a random index drawn with getRandomInt of the
            // current size, for example getRandomInt(5) when all five action rows exist. On the
            // other branch the body banner ad is enabled instead.
            insertAdItem(JieRandomTools.getRandomInt(getItemListSize()));
        } else {
            activity.enableBodyBannerAd();
        }
    }

    public void update() {
        // Before initView there are no rows to redraw, so the call does nothing. Afterwards every
        // row is rebound, which re-reads the favourite state and stop.status.
        if (isInitView) {
            refreshAllItems();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        // Both optional views are hidden first because holders are reused. Row 0 then turns the
        // description back on.
        holder.tagTextView.setVisibility(View.GONE);
        holder.descTextView.setVisibility(View.GONE);
        int color = JieColor.grayDark;
        String title = "";
        String value = "";
        // These zero defaults remain only if the action is outside 0 to 4.
        int valueBackgroundColor = 0;
        int imageResource = 0;
        // The item is the integer added in initView, so the action is the row's meaning and not
        // its position. An inserted ad shifts positions, but the actions stay the same.
        int action = activity.getInt(getItem(position));
        switch (action) {
            case 0:
                holder.descTextView.setVisibility(View.VISIBLE);
                imageResource = R.drawable.ic_place;
                color = JieColor.yellowDark;
                title = stop.name;
                // The favourite state is checked on every bind using a new JieBusFavorite built
                // from route and stop. After the favourite changes, a refresh switches between the
                // red bold favourite label and the grey prompt to add one.
                if (JieBusFavoriteDAO.contains(new JieBusFavorite(table.route, stop))) {
                    holder.descTextView.setText("♥最愛站牌");
                    holder.descTextView.setTextColor(JieColor.red);
                    JieTextViewTools.setBold(holder.descTextView);
                } else {
                    holder.descTextView.setText("按此加入最愛站牌");
                    holder.descTextView.setTextColor(JieColor.gray);
                    JieTextViewTools.setBold(holder.descTextView, false);
                }
                // The same status string is shown as the value and also picks the value's
                // background colour.
                value = stop.status;
                valueBackgroundColor = JieBusTableDAO.getStopStatusColor(stop.status);
                break;
            case 1:
                imageResource = R.drawable.ic_route;
                color = JieColor.orange;
                title = "站牌其他行經路線";
                value = "查詢路線";
                valueBackgroundColor = JieColor.cyan;
                break;
            case 2:
                imageResource = R.drawable.ic_info;
                color = JieColor.blue;
                title = JieBusRouteDAO.getRouteInfoTitle(table.route.info);
                value = "按此查詢";
                valueBackgroundColor = JieColor.cyan;
                break;
            case 3:
                imageResource = R.drawable.ic_map;
                color = JieColor.green;
                title = "路線站牌地圖";
                value = "開啟地圖";
                valueBackgroundColor = JieColor.cyan;
                break;
            case 4:
                imageResource = R.drawable.ic_directions;
                color = JieColor.purple;
                title = "導航/街景與周邊服務";
                value = "查詢服務";
                valueBackgroundColor = JieColor.cyan;
                break;
        }
        holder.iconImageView.setImageResource(imageResource);
        holder.iconImageView.setColorFilter(color);
        holder.titleTextView.setText(title);
        holder.valueTextView.setText(value);
        holder.setValueTextViewBackgroundColor(valueBackgroundColor);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        // The location is only passed on in case 4, to the nearby-services activity.
        JieLocation location = JieBusStopDAO.getStopLocation(stop);
        int action = activity.getInt(getItem(position));
        switch (action) {
            case 0:
                ((JieBusRouteStopActivity) activity).clickFavorite();
                break;
            case 1:
                openActivity(JieBusPassCategoryActivity.class, stop);
                break;
            case 2:
                JieBusRouteDAO.openInfo(activity, table.route);
                break;
            case 3:
                openActivity(JieBusRouteStopMapActivity.class, table, direction, stop);
                break;
            case 4:
                openActivity(JieUINearbyActivity.class, location);
                break;
        }
    }

    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setAdViewHolder(holder, position);
        // Only an ad in the last row shows its description. For example, with five action rows
        // plus an ad at position 5 the size is 6, so that ad shows it, while an ad at position 2
        // hides it.
        if (position == getItemListSize() - 1) {
            holder.descTextView.setVisibility(View.VISIBLE);
        } else {
            holder.descTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder holder, int position) {
        super.setNativeAdViewHolder(holder, position);
        // Native ads follow the same rule: bottom media only when the ad is the last row,
        // otherwise media is disabled.
        if (position == getItemListSize() - 1) {
            holder.enableBottomMedia();
        } else {
            holder.disableMedia();
        }
    }
}
