package com.evsafen.ui.vo;

/**
 * Google 搜尋結果的一筆文章
 */
public class JieGoogleArticle {
    /**
     * Fields start as "" so that a missing value reads as empty text.
     */
    public String title = "";
    public String desc = "";
    public String url = "";
    // 搜尋結果的起始位置
    public int start = 0;
}
