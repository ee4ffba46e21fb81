package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieMenu;

/**
 * 子選單頁面標頭：顯示選單圖示、標題與描述。menu 須在 initView 前設定
 */
public class JieUIMenuHeaderContent extends JieUIHeaderContent {

    public JieMenu menu = null;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // 設定影像
        headerIconImageView.setColorFilter(JieColor.white);
        // 0 means no resource icon; the view then keeps whatever image it had.
        if (menu.iconSource != 0) {
            headerIconImageView.setImageResource(menu.iconSource);
        }
        // A remote icon replaces the resource icon and drops the tint once loaded.
        if (menu.iconURL != null && !menu.iconURL.equals("")) {
            JieImageLoader.load(headerIconImageView, menu.iconURL, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    ((ImageView) object).clearColorFilter();
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                }
            });
        }

        // 設定文字
        headerTitleTextView.setText(menu.title);
        // menu must be non-null by initView, as every line here reads it.
        headerDescTextView.setText(menu.desc);
    }
}
