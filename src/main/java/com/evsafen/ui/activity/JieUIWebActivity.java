/*
 * Opens a JieWeb from slot 0 in a web content, titled from its title and subtitle, and loads its
 * URL only once the body content reports completion. A banner ad is added when the JieWeb asks for
 * one, and a toolbar item reopens the same URL in a browser.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIDefaultWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieWeb;

public class JieUIWebActivity extends JieUIActivity {
    private JieWeb web = null;
    private JieUIDefaultWebContent webContent = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);

        // Slot 0 must hold a non-null JieWeb, because its fields are read right below.
        web = (JieWeb)jiePassObject.getObject(0);
        setTitle(web.title);
        setSubtitle(web.subTitle);

        webContent = new JieUIDefaultWebContent();
        webContent.web = web;
        // The image-blocking flag is copied onto the content before the content is added, so it is
        // in place for the first load.
        webContent.loadingBlockNetworkImage = web.loadingBlockNetworkImage;
        addBodyContent(webContent);
        // The URL is loaded from the completion callback, so it runs only after the web content is
        // ready.
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject jiePassObject) {
                webContent.loadUrl(web.url);
            }
        });

        if(web.showAd) {
            enableBodyBannerAd();
        }
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        // clickToolbarMenu matches this exact title, so both strings must stay the same.
        addToolbarMenu("以瀏覽器開啟", R.drawable.ic_public);
    }

    @Override
    protected void clickToolbarMenu(int position, String title) {
        super.clickToolbarMenu(position, title);
        // Opens the same URL outside the app; the true flag is passed on to EvsaFenTools.openURL.
        if (title.equals("以瀏覽器開啟")) {
            EvsaFenTools.openURL(web.url, true);
        }
    }
}
