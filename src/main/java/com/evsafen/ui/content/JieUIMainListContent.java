package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;

/**
 * 主頁選單內容：載入遠端設定(更新提示、訊息)，並將遠端選單加入主選單
 */
public class JieUIMainListContent extends JieUIMenuListContent {

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The answer comes back after the subclass has added its own menus, so the remote menus
        // are appended after them.
        JieConfigDAO.getConfig(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // menuList is read only after a successful load. On failure the menu keeps just
                // the local items.
                addAllItems(JieConfigDAO.menuList);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
            }
        });
    }
}
