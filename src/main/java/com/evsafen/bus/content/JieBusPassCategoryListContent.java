/*
 * Lists the route directions that pass one stop. Each row is titled by a key of passCategoryMap
 * and described by the pass time mapped to it. The caller sets stop and passCategoryMap and then
 * calls update. Tapping a row opens the pass screen for that stop and direction.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusPassActivity;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.HashMap;

public class JieBusPassCategoryListContent extends JieUIListContent {

    // 欄位資料
    public JieBusStop stop = null;
    public HashMap<String, String> passCategoryMap = new HashMap<String, String>();


    // 繼承方法：初始化
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // A loading placeholder is shown until update runs, using the showDefaultLayout(false)
        // variant.
        updateDefaultLayout(R.drawable.ic_bus, "正在載入路線中", "請稍候");
        showDefaultLayout(false);
    }


    // 撰寫方法：更新資料
    public void update() {

        // update does nothing before the view exists, so the map can be filled first.
        if (isInitView) {

            hideDefaultLayout();

            // 加入項目列表
            for (String passCategory: passCategoryMap.keySet()) {
                // Rows are added through addItem in HashMap key order, which Java leaves
                // unspecified, so direction order need not match insertion order.
                addItem(passCategory);
            }

            checkDefault();
        }

    }


    // 撰寫方法：更新預設項目
    private void checkDefault() {

        // An empty map shows a placeholder saying no routes pass at the current time.
        if (passCategoryMap.size() == 0){
            updateDefaultLayout(R.drawable.ic_bus, "查無路線", "目前時間沒有路線經過");
            showDefaultLayout();
        }
        else {
            hideDefaultLayout();
        }
    }


    // 繼承方法：設定行意象
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {

        String passCategory = getItem(position).toString();
        // The row's key looks up its pass time in passCategoryMap; the description text is
        // auto-sized.
        String passTime = passCategoryMap.get(passCategory);

        holder.iconImageView.setImageResource(R.drawable.ic_place);
        holder.iconImageView.setColorFilter(JieColor.primaryDark);
        holder.titleTextView.setText(passCategory);
        holder.descTextView.setText(passTime);
        holder.enableDescTextViewAutoSize();

        holder.valueTextView.setText("查詢路線");
        holder.setValueTextViewBackgroundColor(JieColor.cyan);
    }


    // 繼承方法：點選行意象事件
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {

        String passCategory = getItem(position).toString();
        // The stop and the chosen direction key are passed together to the pass screen.
        openActivity(JieBusPassActivity.class, stop, passCategory);
    }

}
