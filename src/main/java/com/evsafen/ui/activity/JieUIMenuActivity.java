/*
 * Shows a JieMenu taken from slot 0 as a screen with a header content for the menu and a list
 * content built from its data. JieConfigDAO parses the raw data into the list that openFirstMenu
 * reads from.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.content.JieUIMenuHeaderContent;
import com.evsafen.ui.content.JieUIMenuListContent;
import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMenuActivity extends JieUIActivity {
    private JieMenu menu = null;

    private JieUIMenuHeaderContent menuHeaderContent = null;
    private JieUIMenuListContent menuListContent = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);

        menu = (JieMenu)jiePassObject.getObject(0);
        setTitle(menu.title);

        menuHeaderContent = new JieUIMenuHeaderContent();
        menuHeaderContent.menu = menu;

        updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));
        addHeaderContent(menuHeaderContent);

        menuListContent = new JieUIMenuListContent();
        // menu.data is cast to a raw ArrayList, so it must hold a list for this parse.
        menuListContent.menuList = JieConfigDAO.parseMenuList( (ArrayList) menu.data );
        addBodyContent(menuListContent);
    }

    /**
     * Valid only after initView and when the parsed list has at least one entry; on an empty list
     * get(0) throws.
     */
    public void openFirstMenu() {
        menuListContent.openMenu(menuListContent.menuList.get(0));
    }
}
