/*
 * Shows route search results for the current city and opens the live timetable for the tapped
 * route. The owner fills routeList and then calls update(query). An empty query shows a search
 * prompt, with a button to the origin and destination query when the city is "InterCity".
 * Otherwise the items are replaced with routeList, ad rows are added, and checkDefault shows a "no
 * such route" message if nothing matched. The scroll and stop fields are forwarded unchanged to
 * JieBusTableActivity on click.
 */
package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusQueryInterCityRouteActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JieBusSearchRouteListContent extends JieUIListContent {
    /**
     * Filled by the caller before update(query). This class only reads it, in update and
     * checkDefault.
     */
    public ArrayList<JieBusRoute> routeList = new ArrayList<JieBusRoute>();

    /**
     * These four values are forwarded as they stand to JieBusTableActivity; -1 and null are what
     * it receives if the owner sets nothing.
     */
    public int scrollDirection = -1;
    public String scrollStopIdOrName = null;
    public String targetStopName = null;
    public String directionDesc = null;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        updating();
    }

    public void updating() {
        // Like update, this does nothing until the view is initialised, so the owner may call it
        // early without effect.
        if (isInitView) {
            updateDefaultLayout(R.drawable.ic_get_app, "正在載入路線中", "請稍候");
            disableDefaultLayoutDescButton();
            showDefaultLayout();
        }
    }

    public void update(String query) {
        if (isInitView) {
            // The query must be non-null, since equals is called on it.
            if (query.equals("")) {
                if (JieBusCityDAO.currentCity.equals("InterCity")) {
                    updateDefaultLayout(R.drawable.ic_bus, JieBusCityDAO.getCurrentCityLabel() + "路線搜尋", "起訖縣市搜尋");
                    // The description button here opens the origin and destination route query
                    // screen.
                    enableDefaultLayoutDescButton(120, 42, new JieCallback() {
                        @Override
                        public void onComplete(Object target, JiePassObject passObject) {
                            activity.openActivity(JieBusQueryInterCityRouteActivity.class);
                        }
                    });
                } else {
                    updateDefaultLayout(R.drawable.ic_bus, JieBusCityDAO.getCurrentCityLabel() + "路線搜尋", "請輸入公車路線編號");
                    disableDefaultLayoutDescButton();
                }
                showDefaultLayout();
            } else {
                updateAllItems(routeList);
                // Exactly one result gets a single ad via addAdItem. More than one result calls
                // insertRepeatAdItem and then refreshAllItems to redraw. Zero results get no ad.
                if (routeList.size() > 0) {
                    if (routeList.size() == 1) {
                        addAdItem();
                    } else {
                        insertRepeatAdItem();
                        refreshAllItems();
                    }
                }
                // checkDefault tests routeList and not the row count, so ad rows alone never hide
                // the "no such route" message.
                checkDefault();
            }
        }
    }

    protected void checkDefault() {
        if (routeList.size() == 0) {
            updateDefaultLayout(R.drawable.ic_bus, "查無此路線", "請輸入其他關鍵字");
            disableDefaultLayoutDescButton();
            showDefaultLayout();
        } else {
            hideDefaultLayout();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieBusRoute route = (JieBusRoute) getItem(position);
        // The old filter is cleared first because holders are reused across routes with different
        // icon colours.
        holder.iconImageView.clearColorFilter();
        holder.iconImageView.setColorFilter(JieBusRouteDAO.getRouteIconColor(route));
        holder.iconImageView.setImageResource(R.drawable.ic_bus);
        JieTextViewTools.setBold(holder.titleTextView);
        holder.titleTextView.setTextColor(JieColor.grayDark);
        holder.titleTextView.setText(route.name);
        holder.descTextView.setText(route.desc);
        holder.valueTextView.setVisibility(View.VISIBLE);
        holder.valueTextView.setText("動態查詢");
        holder.setValueTextViewBackgroundColor(JieColor.cyan);
        holder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieBusRoute route = (JieBusRoute) getItem(position);
        openActivity(
                JieBusTableActivity.class,
                route,
                scrollDirection,
                scrollStopIdOrName,
                targetStopName,
                directionDesc
        );
        // The keyboard opened for the typed query is closed once the timetable is opened.
        EvsaFenTools.closeKeyboard();
    }

    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        // Ad rows get the same bold dark-grey title as route rows, because the holders are shared
        // and may carry styling from either kind.
        super.setAdViewHolder(holder, position);
        JieTextViewTools.setBold(holder.titleTextView);
        holder.titleTextView.setTextColor(JieColor.grayDark);
    }
}
