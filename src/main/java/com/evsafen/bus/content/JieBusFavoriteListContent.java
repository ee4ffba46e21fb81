/*
 * Shows the saved favourite stops as a reorderable list with a live status for each stop. update
 * redraws the rows, then either shows the page banner ad or adds an in-list ad row depending on
 * how many rows fill the screen, and swaps in a "return to search" placeholder when the list is
 * empty. Delete mode changes how rows look and what a tap does. Removing a favourite keeps the
 * in-memory list, the adapter rows and the stored favourites in step. Dragging swaps all three in
 * the same way.
 */
package com.evsafen.bus.content;

import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.JieBusTableDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * 最愛站牌 清單內容
 */
public class JieBusFavoriteListContent extends JieUIListContent {

    /**
     * Toggled through enableDeleteMode; changes both how rows are drawn and what a tap does.
     */
    public boolean isDeleteMode = false; // 是否啟用刪除模式

    /**
     * Must stay in the same order as the adapter rows and the stored favourites, because indices
     * are shared between all three.
     */
    public ArrayList<JieBusFavorite> favoriteList = new ArrayList<JieBusFavorite>(); // 最愛站牌清單

    @Override
    protected void initView(View view) {
        super.initView(view);

        updateDefaultLayout(R.drawable.ic_favorite, "正在載入中", "請稍候");
        showDefaultLayout();

        // Drag reordering is applied in swapItemViewHolder.
        enableLongPressDrag(true);
    }

    // 連線逾時更新
    public void timeOutUpdating() {
        // Before the view exists nothing is changed, not even the status strings.
        if (isInitView) {
            for (JieBusFavorite favorite : favoriteList) {
                favorite.stopStatus = "連線逾時";
            }

            // 更新所有清單項目
            updateAllItems(favoriteList);
        }
    }

    // 更新
    public void update() {
        if (isInitView) {
            // 更新所有清單項目
            updateAllItems(favoriteList);

            if (favoriteList.size() > 0) {
                // For example, if getVisibleItemCount(80) returns 8, then 7 or more favourites
                // show the banner ad, while 1 to 6 hide it and add an ad row to the list.
                if (favoriteList.size() >= activity.getVisibleItemCount(80) - 1) {
                    if (activity.bodyBannerAdLayout.getVisibility() == View.GONE) {
                        activity.enableBodyBannerAd();
                    }
                } else {
                    activity.disableBodyBannerAd();

                    addAdItem();
                }
            }

            // 檢查預設布局
            checkDefault();
        }
    }

    // 檢查預設布局
    private void checkDefault() {
        // An empty list turns the description text into a 92 by 42 dp rounded button that closes
        // the favourites page.
        if (favoriteList.size() == 0) {
            removeAllItems();

            LinearLayout.LayoutParams defaultDescLayoutParams = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
            defaultDescLayoutParams.width = EvsaFenTools.dpToPx(92); // 預設布局 按鈕 闊度
            defaultDescLayoutParams.height = EvsaFenTools.dpToPx(42); // 預設布局 按鈕 高度
            defaultDescLayoutParams.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
            defaultDescTextView.setLayoutParams(defaultDescLayoutParams);

            defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
            defaultDescTextView.setTextColor(JieColor.white);
            defaultDescTextView.setElevation(10);
            addClickListener(defaultDescTextView, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    // 結束 最愛站牌 頁面
                    activity.finish();
                }
            });

            updateDefaultLayout(R.drawable.ic_favorite, "目前沒有最愛站牌", "返回查詢");
            showDefaultLayout();

            activity.enableBodyBannerAd(1);
        } else {
            hideDefaultLayout();
        }
    }

    // 啟用刪除模式
    public void enableDeleteMode(boolean isEnabled) {
        isDeleteMode = isEnabled;

        // Redraws every row with the new look; leaving delete mode also reruns update to restore
        // statuses, ads and the placeholder.
        refreshAllItems();

        if (isDeleteMode == false) {
            update();
        }
    }

    // 設定 清單項目 視圖支架
    @Override
    protected void setItemViewHolder(final JieUIListItemViewHolder viewHolder, int index) {
        final JieBusFavorite item = (JieBusFavorite) getItem(index);

        if (isDeleteMode) {
            viewHolder.iconImageView.setImageResource(R.drawable.ic_cancel);
            viewHolder.iconImageView.setColorFilter(JieColor.red);
            viewHolder.valueTextView.setText("取消最愛");
            viewHolder.setValueTextViewBackgroundColor(JieColor.red);
        } else {
            viewHolder.iconImageView.setImageResource(R.drawable.ic_place);
            viewHolder.iconImageView.setColorFilter(JieColor.primaryDark);
            viewHolder.valueTextView.setText(item.stopStatus);
            viewHolder.setValueTextViewBackgroundColor(JieBusTableDAO.getStopStatusColor(item.stopStatus));
        }

        viewHolder.titleTextView.setText(item.stopName);

        // Direction 0 is labelled with the destination stop, any other value with the departure
        // stop.
        String direction = "";
        if (item.stopDirection == 0) {
            direction = "往" + item.routeDestinationStopName;
        } else {
            direction = "往" + item.routeDepartureStopName;
        }

        String detail = "";
        // Appends the part of routeDesc found from the first "[" onward, or nothing when there is
        // no bracket.
        if (item.routeDesc.contains("[")) {
            detail = JieStringTools.substringFrom(item.routeDesc, "[");
        } else {
            detail = "";
        }

        // For a route named "307" heading to stop X this reads "307 → 往X", followed by any
        // bracketed detail.
        viewHolder.descTextView.setText(item.routeName + " → " + direction + detail);

        // 隱藏 箭頭圖片
        viewHolder.arrowImageView.setVisibility(View.GONE);

        // 顯示 狀態文字
        viewHolder.valueTextView.setVisibility(View.VISIBLE);
    }

    // 點擊 清單項目 視圖支架
    @Override
    protected void clickItemViewHolder(final JieUIListItemViewHolder viewHolder, final int index) {
        final JieBusFavorite favorite = (JieBusFavorite) getItem(index);

        if (isDeleteMode) {
            // The index is stored in the callback's pass object at slot 0 and read back inside
            // each nested callback.
            JieTips.show("『" + favorite.stopName + "』\n確定要取消最愛站牌嗎?", "取消最愛", JieColor.red, new JieCallback(index) {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    final int index = (int) passObject.getObject(0);

                    // 開啟 全螢幕廣告
                    boolean isShown = activity.showInterstitialAd(new JieCallback(index) {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            int index = (int) passObject.getObject(0);

                            // 取消最愛站牌
                            cancelFavorite(index);
                        }
                    });

                    // When no ad is shown the favourite is removed at once; otherwise removal
                    // waits for the ad's callback.
                    if (isShown == false) {
                        // 取消最愛站牌
                        cancelFavorite(index);
                    }
                }
            });
        } else {
            // Prefers the route from JieBusRouteDAO and falls back to the copy held by the
            // favourite when the lookup returns null.
            JieBusRoute route = JieBusRouteDAO.getRouteById(favorite.routeId);

            if (route == null) {
                route = favorite.getRoute();
            }

            // Slots 0 to 2 are the route, the direction and the stop id; with a direction given,
            // JieBusTableActivity scrolls to that stop.
            openActivity(JieBusTableActivity.class, route, favorite.stopDirection, favorite.stopId);
        }
    }

    // 取消最愛站牌
    private void cancelFavorite(int index) {
        // Read before removal, because the index no longer points at this favourite afterwards.
        JieBusFavorite favorite = (JieBusFavorite) getItem(index);

        favoriteList.remove(index);

        removeItem(index);

        JieBusFavoriteDAO.remove(favorite);

        refreshAllItems();

        JieTips.show("已取消最愛站牌『" + favorite.stopName + "』", JieColor.orange);

        checkDefault();

        // When the list becomes empty the activity is asked to change delete mode, and the cast
        // requires it to be a JieBusFavoriteActivity.
        if (getItemListSize() == 0) { // 如果最愛站牌清單為空
            ((JieBusFavoriteActivity) activity).changeDeleteMode();
        }
    }

    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder fromViewHolder, JieUIListItemViewHolder toViewHolder, int fromIndex, int toIndex) {
        super.swapItemViewHolder(fromViewHolder, toViewHolder, fromIndex, toIndex);

        // Saved storage is swapped together with the list, so the new order is kept.
        JieBusFavoriteDAO.swap(fromIndex, toIndex);

        JieArrayListTools.swap(favoriteList, fromIndex, toIndex);
    }
}
