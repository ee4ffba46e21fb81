/*
 * Lists the bus stops found near a location, one row per stop with its distance, walking time and
 * a route-lookup badge. The owner fills stopList and then calls update. update redraws the rows,
 * picks one of two ad placements, and swaps in a placeholder when there are no stops. Tapping a
 * row opens the route-direction screen for that stop.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusPassCategoryActivity;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieBusNearStopListContent extends JieUIListContent {

    // 欄位資料
    public ArrayList<JieBusStop> stopList = new ArrayList<JieBusStop>();


    // 繼承方法：init
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
    }


    // 撰寫方法：更新資料
    public void update() {

        // update does nothing until the view has been initialised, so stopList can be filled early
        // and update called again once the view exists.
        if (isInitView) {

            // The body banner is switched off first so each refresh starts without it; it returns
            // only if the branch below chooses it or the list is empty.
            activity.disableBodyBannerAd();
            updateAllItems(stopList);

            if (stopList.size() > 0) {
                // With at least one stop, JieRandomTools.getHalfProbability decides between
                // showing the body banner and interleaving repeated ad rows and then refreshing.
                // The two placements are never used in the same refresh.
                if (JieRandomTools.getHalfProbability()) {
                    activity.enableBodyBannerAd();
                }
                else {
                    insertRepeatAdItem();
                    refreshAllItems();
                }
            }

            checkDefault();
        }

    }


    // 撰寫方法：更新預設項目
    private void checkDefault() {

        if (stopList.size() > 0){
            hideDefaultLayout();
        }
        else {
            // An empty list shows a placeholder saying no stops were detected nearby, and enables
            // the banner through the one-argument overload.
            updateDefaultLayout(R.drawable.ic_place, "查無站牌", "偵測不到附近有站牌");
            showDefaultLayout();
            activity.enableBodyBannerAd(1);
        }
    }


    // 繼承方法：設定格線意象
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {

        JieBusStop stop = (JieBusStop)getItem(position);
        holder.iconImageView.setImageResource(R.drawable.ic_place);
        holder.iconImageView.setColorFilter(JieColor.yellowDark);
        holder.titleTextView.setText(stop.name);
        // The text comes from stop.distance, so whoever builds stopList must fill that value in.
        String distanceString = "距離" + JieLocationTools.getDistanceAndWalkTimeString(stop.distance);
        holder.descTextView.setText(distanceString);
        holder.valueTextView.setText("查詢路線");
        holder.setValueTextViewBackgroundColor(JieColor.cyan);
    }


    // 繼承方法：點選格線事件
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {

        JieBusStop stop = (JieBusStop)getItem(position);
        openActivity(JieBusPassCategoryActivity.class, stop);
    }

}
