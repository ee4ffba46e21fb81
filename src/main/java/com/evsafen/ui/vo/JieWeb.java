package com.evsafen.ui.vo;

/**
 * 網頁頁面 (JieUIWebActivity) 的內容
 */
public class JieWeb {
    public String title = "";
    public String subTitle = "";
    public String url = "";
    public boolean showAd = false;
    public boolean loadingBlockNetworkImage = false;

    /**
     * showAd and loadingBlockNetworkImage start false and are set after construction.
     */
    public JieWeb(String title, String subTitle, String url, String desc) {
        this.title = title;
        this.subTitle = subTitle;
        this.url = url;
    }
}
