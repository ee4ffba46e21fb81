/*
 * Shows each route passing a stop with its status text, and colours the status badge through
 * JieBusTableDAO. The owner fills passList and calls update. It can also mark every row as loading
 * or timed out while a refresh is pending. Tapping a row hands the pass to the hosting
 * JieBusPassActivity to open its timetable, so this content must live inside that activity.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusPassActivity;
import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.JieBusTableDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieBusPassListContent extends JieUIListContent {

    // 欄位資料
    public ArrayList<JieBusPass> passList = new ArrayList<JieBusPass>();


    // 繼承方法：初始化
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        updateDefaultLayout(R.drawable.ic_bus, "正在載入路線中", "請稍候");
        // The loading placeholder stays up until the first update.
        showDefaultLayout();
    }


    // 恢復更新中
    public void resumeUpdating() {

        // resumeUpdating and timeOutUpdating overwrite stopStatus on every pass in place and
        // redraw. The previous status is lost until new data arrives.
        if (isInitView) {

            for (JieBusPass pass: passList) {
                pass.stopStatus = "載入中";
            }
            updateAllItems(passList);
        }
    }

    // 連線逾時
    public void timeOutUpdating() {

        if (isInitView) {

            for (JieBusPass pass: passList) {
                pass.stopStatus = "連線逾時";
            }
            updateAllItems(passList);
        }
    }


    // 撰寫方法：更新資料
    public void update() {

        if (isInitView) {

            hideDefaultLayout();
            updateAllItems(passList);
            checkDefault();
        }
    }


    // 撰寫方法：更新預設項目
    private void checkDefault() {

        if (passList.size() == 0){
            updateDefaultLayout(R.drawable.ic_bus, "查無路線", "目前時間沒有路線經過");
            showDefaultLayout();
        }
        else {
            hideDefaultLayout();
        }
    }


    // 繼承方法：設定格線意象
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {

        JieBusPass pass = (JieBusPass)getItem(position);

        holder.iconImageView.setImageResource(R.drawable.ic_bus);
        // The icon tint and the description both come from DAO lookups on pass.route, so every
        // pass needs a route.
        holder.iconImageView.setColorFilter(JieBusRouteDAO.getRouteIconColor(pass.route));
        holder.titleTextView.setText(pass.route.name);

        holder.descTextView.setText(JieBusPassDAO.getPassCategory(pass));

        holder.valueTextView.setText(pass.stopStatus);
        // The status text also picks the badge colour, so the "載入中" and "連線逾時" placeholders get
        // whatever colour JieBusTableDAO assigns them.
        holder.setValueTextViewBackgroundColor(JieBusTableDAO.getStopStatusColor(pass.stopStatus));
        // Each bind sets both visibilities explicitly: the badge is shown and the arrow hidden.
        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.arrowImageView.setVisibility(View.GONE);
    }


    // 繼承方法：點選格線事件
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {

        // The cast requires the host activity to be a JieBusPassActivity.
        JieBusPass pass = (JieBusPass)getItem(position);
        ((JieBusPassActivity)activity).openTableActivity(pass);
    }


    // 繼承方法：設定原生廣告格線意象
    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
        super.setNativeAdViewHolder(viewHolder, position);

        // Only an ad row at the last position shows bottom media. For example, with 6 items the ad
        // at position 5 gets media, and ad rows at other positions have media disabled.
        if (position == getItemListSize() - 1) {
            viewHolder.enableBottomMedia();
        }
        else {
            viewHolder.disableMedia();
        }
    }
}
