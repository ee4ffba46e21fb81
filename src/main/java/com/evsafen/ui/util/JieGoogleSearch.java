/*
 * Runs a web search and scrapes the results page into JieGoogleArticle objects. search builds the
 * query URL and fetches it through JieHttpClient. On success it splits the page text into article
 * blocks with parseSearchArticleList, then reports a non-empty list through onSuccess(Object) or
 * one of several fixed failure messages through onFailure. The parser works by plain string
 * splitting on fixed markup markers, so it depends on the exact page layout.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieGoogleArticle;

import java.util.ArrayList;

public class JieGoogleSearch {

    /**
     * start is the result offset sent as the start parameter, and it is also copied into every
     * parsed article. The page is fetched and decoded as Big5.
     */
    public static void search(final String query, final int start, final JieResponse response) {
        String searchQuery = JieStringTools.encodeURL(query);
        // Any space still present after encodeURL becomes '+', which is the form encoding of a
        // space in a query string.
        searchQuery = searchQuery.replace(" ", "+");// google 將原本搜索編碼會自動將空白改成+
        String url = "https://www.google.com.tw/search?q=" + searchQuery + "&start=" + start;
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                // A GET of type TYPE_URL delivers the body as a String, so toString returns the
                // page text.
                ArrayList<JieGoogleArticle> articles = parseSearchArticleList(data.toString(), start);
                if (articles != null) {
                    if (articles.size() > 0) {
                        response.onSuccess(articles);
                    } else {
                        response.onFailure("查無搜尋結果");
                    }
                } else {
                    response.onFailure("無法取得搜尋結果");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                // JieHttpClient reports a non-200 status as "Status code N", so a rate-limited
                // reply ("Status code 429") is caught here by a substring match.
                if (message.contains("429")) {
                    response.onFailure("查詢太過於頻繁\n(請稍等幾分鐘後再試)");

                } else {
                    response.onFailure("無法取得搜尋結果");
                }
            }
        }, JieHttpClient.ENCODING_BIG5);
    }

    private static ArrayList<JieGoogleArticle> parseSearchArticleList(String searchResult, int start) {
        ArrayList<JieGoogleArticle> articles = null;

        try {
            articles = new ArrayList<>();

            // The first piece is the page text before any result link and contains "<html", so the
            // check below drops it. Each later piece starts right after the link prefix, with
            // "?q=..." or "&q=...".
            String[] eachArticle = searchResult.split("<a href=\"/url");
            for (int i = 0; i < eachArticle.length; i++) {
                if (eachArticle[i].contains("q=") && !eachArticle[i].contains("<html")) {// 有網址param的區塊才是文章
                    String[] titleAndDesc = eachArticle[i].split("<div class=");
                    // Index 6 is read below, so a block needs at least 7 pieces. Shorter blocks
                    // are skipped silently.
                    if (titleAndDesc.length > 6) {
                        JieGoogleArticle article = new JieGoogleArticle();

                        // The split removed "<div class=", so it is put back with an opening quote
                        // before HTML-to-text conversion. All spaces are then stripped. Pieces 0
                        // to 3 form the title, piece 4 is skipped, and pieces 5 and 6 form the
                        // description.
                        article.title = JieStringTools.fromHtml("<div class=" + "\"" + titleAndDesc[0]).replaceAll(" ", "");
                        article.title += JieStringTools.fromHtml("<div class=" + "\"" + titleAndDesc[1]).replaceAll(" ", "");
                        article.title += JieStringTools.fromHtml("<div class=" + "\"" + titleAndDesc[2]).replaceAll(" ", "");
                        article.title += JieStringTools.fromHtml("<div class=" + "\"" + titleAndDesc[3]).replaceAll(" ", "");

                        article.desc = JieStringTools.fromHtml("<div class=" + "\"" + titleAndDesc[5]).replaceAll(" ", "");
                        article.desc += JieStringTools.fromHtml("<div class=" + "\"" + titleAndDesc[6]).replaceAll(" ", "");

                        article.url = titleAndDesc[0];
                        article.url = JieStringTools.substringFromTo(article.url, "https://", "&amp");

                        article.start = start;

                        articles.add(article);
                    }
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }

        return articles;
    }
}
