/*
 * Shows the stops of one route with their live arrival status and, when a bus is arriving, its
 * plate number. Rows use a custom layout whose line segments join consecutive stops. The owner
 * sets route and stopList, then calls update, resumeUpdating or timeOutUpdating as data arrives;
 * while stopList is empty, update shows a loading placeholder instead. Tapping a stop offers
 * favourite toggling, route stop info and nearby public bikes. Favourite changes go through
 * JieBusFavoriteDAO and are followed by update, so the heart and background redraw.
 */
package com.evsafen.bus.content;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.bus.R;
import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.data.JieBusTableDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieBusTableListContent extends JieUIListContent {
    /**
     * Set only by scrollToPosition and never reset here; -1 means no row is focused.
     */
    private int focusIndex = -1;
    /**
     * Set by the owner; the row at this index gets the same bold dark highlight as the focused
     * row.
     */
    public int targetIndex = -1;
    public JieBusRoute route = null;
    public ArrayList<JieBusStop> stopList = new ArrayList<JieBusStop>();

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_bus_layout_table_list_item;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        update();
    }

    public void resumeUpdating() {
        if (isInitView) {
            // Changes the shared stop objects in place. Every status becomes the loading text and
            // every plate is cleared, so plate tags hide until new data replaces them.
            for (JieBusStop stop : stopList) {
                stop.status = "載入中";
                stop.plateNumber = "";
            }
            updateAllItems(stopList);
        }
    }

    public void timeOutUpdating() {
        if (isInitView) {
            for (JieBusStop stop : stopList) {
                // Same as resumeUpdating, but each status becomes the time-out text.
                stop.status = "連線逾時";
                stop.plateNumber = "";
            }
            updateAllItems(stopList);
        }
    }

    public void update() {
        if (isInitView) {
            // An empty list shows the loading placeholder; any stops replace the rows and hide it.
            if (stopList.size() == 0) {
                updateDefaultLayout(com.evsafen.ui.R.drawable.ic_bus, "正在載入動態中", "請稍候");
                showDefaultLayout(false);
            } else {
                hideDefaultLayout();
                updateAllItems(stopList);
            }
        }
    }

    /**
     * Unlike the other updaters, this has no isInitView check, so it must only be called after
     * initView.
     */
    public void retryUpdate() {
        updateDefaultLayout(com.evsafen.ui.R.drawable.ic_bus, "正在載入動態中", "請稍候");
        showDefaultLayout();
    }

    public void scrollToStop(String idOrName) {
        // The id is matched first and the name only as a fallback. If neither matches, -1 is
        // passed on as is.
        int index = JieArrayListTools.getObjectIndexByKey("id", idOrName, stopList);
        if (index == -1) {
            index = JieArrayListTools.getObjectIndexByKey("name", idOrName, stopList);
        }
        scrollToPosition(index);
    }

    public void scrollToPosition(int position) {
        // Stored before scrolling so that rows bound during the scroll can bold the focused one.
        focusIndex = position;
        scrollToCenter(position, true);
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieBusStop stop = (JieBusStop) getItem(position);
        holder.iconImageView.setElevation(10);
        // Favourite stops get a "♥ " prefix and a primaryDark filled circle; other stops get a
        // white one. Both circles have the same radius and a primary border.
        if (JieBusFavoriteDAO.contains(new JieBusFavorite(route, stop))) {
            holder.iconImageView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(18), JieColor.primaryDark, EvsaFenTools.dpToPx(6), JieColor.primary));
            holder.titleTextView.setText("♥ " + stop.name);
        } else {
            holder.iconImageView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(18), JieColor.white, EvsaFenTools.dpToPx(6), JieColor.primary));
            holder.titleTextView.setText(stop.name);
        }
        if (position == focusIndex) {
            JieTextViewTools.setBold(holder.titleTextView);
            holder.titleTextView.setTextColor(JieColor.primaryDark);
        } else if (position == targetIndex) {
            JieTextViewTools.setBold(holder.titleTextView);
            holder.titleTextView.setTextColor(JieColor.primaryDark);
        } else {
            JieTextViewTools.setBold(holder.titleTextView, false);
            holder.titleTextView.setTextColor(JieColor.grayDark);
        }
        holder.descTextView.setVisibility(View.GONE);
        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.valueTextView.setText(stop.status);
        holder.setValueTextViewBackgroundColor(JieBusTableDAO.getStopStatusColor(stop.status));
        // The plate tag shows only when a plate is known and the status contains "進". plateNumber
        // must be non-null, which resumeUpdating and timeOutUpdating keep by setting it to "".
        if (!stop.plateNumber.equals("") && stop.status.contains("進")) {
            holder.tagTextView.setText("  " + stop.plateNumber + "  ");
            holder.tagTextView.setVisibility(View.VISIBLE);
        } else {
            holder.tagTextView.setVisibility(View.GONE);
        }
        checkLineLayout(holder, position);
    }

    private void checkLineLayout(JieUIListItemViewHolder holder, int position) {
        // These views come from the layout returned by getItemViewSource. Both are made visible
        // first because holders are reused; then the first row hides its top line and the last row
        // hides its bottom line. With a single stop only the top line hides, because of the
        // else-if.
        RelativeLayout topLineLayout = holder.itemView.findViewById(R.id.topLineLayout);
        RelativeLayout bottomLineLayout = holder.itemView.findViewById(R.id.bottomLineLayout);
        topLineLayout.setVisibility(View.VISIBLE);
        bottomLineLayout.setVisibility(View.VISIBLE);
        if (position == 0) {
            topLineLayout.setVisibility(View.INVISIBLE);
        } else if (position == getItemListSize() - 1) {
            bottomLineLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        final JieBusStop stop = (JieBusStop) getItem(position);
        // The first option's label reflects the favourite state at the moment of the tap.
        JieAlert.showItems("請選擇", new String[]{
                JieBusFavoriteDAO.contains(new JieBusFavorite(route, stop)) ? "取消最愛站牌" : "加入最愛站牌",
                "路線站牌資訊",
                "查詢附近公共單車",
        }, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                int action = activity.getInt(result);
                // Options 0 to 2 map to the three labels in order; any other result shows an
                // interstitial ad.
                if (action == 0) {
                    clickFavorite(stop);
                } else if (action == 1) {
                    ((JieBusTableActivity) activity).openRouteStopActivity(stop);
                } else if (action == 2) {
                    // Opens the bike app at the stop's name and coordinates.
                    EvsaFenTools.openUbikeApp(new JieLocation(stop.name, stop.lat, stop.lng));
                } else {
                    activity.showInterstitialAd();
                }
            }
        });
    }

    public void clickFavorite(final JieBusStop stop) {
        // Removing a favourite asks for confirmation first; adding one happens immediately.
        if (JieBusFavoriteDAO.contains(new JieBusFavorite(route, stop))) {
            JieTips.show("『" + stop.name + "』\n確定要取消最愛站牌嗎？", "取消最愛", JieColor.red, new JieCallback() {
                @Override
                public void onComplete(Object target, JiePassObject passObject) {
                    // Cancel after the interstitial closes, or right away when no ad is shown
                    if (!activity.showInterstitialAd(new JieCallback() {
                        @Override
                        public void onComplete(Object adTarget, JiePassObject adPassObject) {
                            cancelFavorite(stop);
                        }
                    })) {
                        cancelFavorite(stop);
                    }
                }
            });
        } else {
            // The favourite is inserted and the list redrawn before the tip appears, so the heart
            // is already visible.
            JieBusFavoriteDAO.insert(new JieBusFavorite(route, stop));
            update();
            JieTips.show("『" + stop.name + "』\n已加入最愛站牌", "查看最愛站牌", JieColor.green, new JieCallback() {
                @Override
                public void onComplete(Object target, JiePassObject passObject) {
                    openActivity(JieBusFavoriteActivity.class);
                    // The interstitial is requested after the favourites screen has been opened.
                    activity.showInterstitialAd();
                }
            });
        }
    }

    private void cancelFavorite(JieBusStop stop) {
        // The key is built from route and stop in the same way as the contains checks in this
        // class.
        JieBusFavoriteDAO.remove(new JieBusFavorite(route, stop));
        update();
        JieTips.show("已取消最愛站牌『" + stop.name + "』", JieColor.orange);
    }
}
