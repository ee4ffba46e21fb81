package com.evsafen.ui.vo;

/**
 * 取得的網頁原始碼
 */
public class JieHTML {
    public String id = "";
    public String url = "";
    public String data = "";

    public JieHTML(String id, String url, String data) {
        this.id = id;
        this.url = url;
        this.data = data;
    }
}
