package com.evsafen.ui.vo;

/**
 * 取得的網頁原始碼
 */
public class JieHTML {
    /**
     * url is the page that was fetched and data is its source text.
     */
    public String url = "";
    public String data = "";

    public JieHTML(String id, String url, String data) {
        this.url = url;
        this.data = data;
    }
}
