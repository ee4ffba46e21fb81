/*
 * Shows the entries in menuList as list rows, mixes in one native ad row at a random position and
 * opens entries according to their type string. initView reads menuList once to fill the list,
 * then places the ad. setItemViewHolder builds each row from its JieMenu: an AD tag, an icon from
 * a resource, tint or URL, and a right-hand area. That area is a value badge, an open/install
 * badge for apps, or an arrow. Taps go through openMenu, which also serves as a public entry
 * point.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIMenuActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMenuListContent extends JieUIListContent {
    public ArrayList<JieMenu> menuList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        super.initView(view);
        addAllItems(menuList);
        insertAdItems();
    }

    /**
     * 插入廣告項目(隨機放入選單列表中)
     */
    protected void insertAdItems() {
        // Compares the list length with the number of rows that fit on screen
        // (getVisibleItemCount(80)) minus 2 to choose where the ad goes.
        if (getItemListSize() < activity.getVisibleItemCount(80) - 2) {
            // For a short list, a coin flip decides between a random position inside the menu and
            // the end of the list.
            if (JieRandomTools.getHalfProbability()) {
                int random = JieRandomTools.getRandomInt(menuList.size() - 1);
                // Position 1 is never used for the ad; here that case falls back to appending at
                // the end.
                if (random != 1) {
                    insertAdItem(random);
                } else {
                    addAdItem();
                }
            } else {
                addAdItem();
            }
        } else {
            // For a long list the ad goes at a random position within the visible rows, with 1
            // mapped to 0. For example, 10 visible rows give getRandomInt(7).
            int random = JieRandomTools.getRandomInt(activity.getVisibleItemCount(80) - 3);
            if (random != 1) {
                insertAdItem(random);
            } else {
                insertAdItem(0);
            }
        }
    }

    /**
     * 新增選單至列表
     *
     * @param menu 選單
     */
    protected void addMenu(JieMenu menu) {
        addItem(menu);
    }

    /**
     * 新增選單至列表
     *
     * @param type       類型
     * @param title      標題
     * @param desc       描述
     * @param data       物件
     * @param value      數值
     * @param iconSource 圖標資源
     * @param iconColor  圖標顏色
     */
    protected void addMenu(String type, String title, String desc, Object data, String value, int iconSource, int iconColor) {
        addItem(new JieMenu(type, title, desc, data, value, iconSource, iconColor));
    }

    /**
     * 新增更多選單(開啟側滑選單)
     */
    protected void addMoreMenu() {
        // The "more" type opens the navigation drawer in openMenu; an empty value means the row
        // shows an arrow.
        addMenu("more", JieResource.getString(R.string.more_features), JieResource.getString(R.string.more_features_desc), "", "", R.drawable.ic_more, JieColor.primary);
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        JieMenu menu = (JieMenu) getItem(position);
        if (menu.isAd) {
            viewHolder.tagTextView.setVisibility(View.VISIBLE);
            viewHolder.tagTextView.setText("AD");
        } else {
            viewHolder.tagTextView.setVisibility(View.GONE);
        }
        if (menu.iconSource != 0) {
            // The tint is cleared before a new icon is set, so a tint from a recycled row is kept
            // only when iconColor applies one again.
            viewHolder.iconImageView.clearColorFilter();
            viewHolder.iconImageView.setImageResource(menu.iconSource);
        }
        if (menu.iconColor != 0) {
            viewHolder.iconImageView.setColorFilter(menu.iconColor);
        }
        if (menu.iconURL != null && !menu.iconURL.equals("")) {
            // A remote icon loads on top of any resource icon, and a successful load removes the
            // tint so the image shows its own colours.
            JieImageLoader.load(viewHolder.iconImageView, menu.iconURL, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    ((ImageView) object).clearColorFilter();
                }

                @Override
                public void onFailure(String msg, JiePassObject passObject) {

                }
            });
        }
        viewHolder.titleTextView.setText(menu.title);
        viewHolder.descTextView.setText(menu.desc);
        // A non-empty value takes precedence over the "app" badge; value must not be null because
        // equals is called on it.
        if (!menu.value.equals("")) {
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
            viewHolder.valueTextView.setText(menu.value);
            if (menu.valueColor != 0) {
                viewHolder.setValueTextViewBackgroundColor(menu.valueColor);
            }
        } else if (menu.type.equals("app")) {
            viewHolder.arrowImageView.setVisibility(View.GONE);
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
            // For "app" rows, data holds the package name, and install status is checked again on
            // every bind.
            if (EvsaFenTools.isAppInstalled(menu.data.toString())) {
                viewHolder.valueTextView.setText("開啟");
                viewHolder.setValueTextViewBackgroundColor(JieColor.lightGreen);
            } else {
                viewHolder.valueTextView.setText("安裝");
                viewHolder.setValueTextViewBackgroundColor(JieColor.pink);
            }
        } else {
            viewHolder.arrowImageView.setVisibility(View.VISIBLE);
            viewHolder.valueTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
        openMenu((JieMenu) getItem(position));
    }

    /**
     * 開啟選單
     *
     * @param menu 選單
     */
    public void openMenu(JieMenu menu) {
        // Types that match no case do nothing when tapped.
        switch (menu.type) {
            case "menu":
                openActivity(JieUIMenuActivity.class, menu);
                break;
            case "activity":
                // For "activity" rows, data must be a Class.
                openActivity((Class) menu.data);
                break;
            case "url":
                EvsaFenTools.openURL(menu.data.toString());
                break;
            case "blankUrl":
                EvsaFenTools.openURL(menu.data.toString(), true);
                break;
            case "app":
                EvsaFenTools.openApp(menu.data.toString());
                break;
            case "facebook":
                EvsaFenTools.openFacebook(menu.data.toString());
                break;
            case "more":
                activity.openNavigation();
                break;
        }
    }

    @Override
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
        super.setNativeAdViewHolder(viewHolder, position);
        // Only an ad that ends up in the last row gets bottom media enabled.
        if (position == getItemListSize() - 1) {
            viewHolder.enableBottomMedia();
        }
    }
}
