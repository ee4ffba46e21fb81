/*
 * Shows recent inter-city route queries from JieBusQueryDAO, each titled "from → to". Tapping one
 * copies its cities into the host activity's query form, refreshes the form and runs the query
 * again. Because of the cast, the host must be a JieBusQueryInterCityRouteActivity.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusQueryInterCityRouteActivity;
import com.evsafen.bus.data.JieBusQueryDAO;
import com.evsafen.bus.vo.JieBusQuery;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieBusQueryInterCityRouteListContent extends JieUIListContent {

    // 繼承方法：初始化
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // initView calls update itself, so history loads as soon as the view exists. Each later
        // update re-reads the DAO.
        update();
    }


    // 撰寫方法：更新資料
    public void update() {

        if (isInitView) {

            ArrayList<JieBusQuery> queryList = JieBusQueryDAO.getQueryList();

            // When the history is empty the placeholder is shown and updateAllItems is not called.
            if (queryList.size() == 0) {
                updateDefaultLayout(R.drawable.ic_update, "最近查詢", "目前沒有查詢記錄");
                showDefaultLayout();
            }
            else {
                hideDefaultLayout();
                updateAllItems(queryList);
            }
        }
    }


    // 繼承方法：設定格線意象
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {

        JieBusQuery query = (JieBusQuery)getItem(position);
        holder.iconImageView.setImageResource(R.drawable.ic_update);
        holder.iconImageView.setColorFilter(JieColor.gray);
        holder.titleTextView.setText(query.fromCity + " → " + query.toCity);
        holder.descTextView.setText("最近查詢記錄");
        // Rows show a navigation arrow instead of a value badge.
        holder.valueTextView.setVisibility(View.GONE);
        holder.arrowImageView.setVisibility(View.VISIBLE);
    }


    // 繼承方法：點選格線事件
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {

        JieBusQuery query = (JieBusQuery)getItem(position);
        JieBusQueryInterCityRouteActivity activityObject = (JieBusQueryInterCityRouteActivity)activity;

        // The form's cities are set before its update so the form displays them; doQuery then runs
        // with these values.
        activityObject.queryInterCityRouteContent.fromCity = query.fromCity;
        activityObject.queryInterCityRouteContent.toCity = query.toCity;

        // 更新查詢條件
        activityObject.queryInterCityRouteContent.update();
        // 執行查詢
        activityObject.doQuery();
    }

}
