/*
 * Keeps one process-wide list of Lienchiang County bus routes, loaded on demand from the TDX route
 * source and held in a static field for all later calls. The callback form of getRouteList fills
 * that cache and gives every route's info the same fixed JSON text of image links. queryRouteList
 * goes through the same load path before filtering, while the no-argument getRouteList only reads
 * whatever is already cached.
 */
package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.city.tdx.JieBusTDXRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

/**
 * 路線資料連江
 */
public class JieBusLienchiangRouteDAO {

    /**
     * Null until the first successful load, and still null after a failed one, so the next
     * callback call fetches again.
     */
    private static ArrayList<JieBusRoute> routeList;

    /**
     * Returns null and only logs a notice if no load has finished yet; callers that need the data
     * must use the callback form.
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        if (routeList == null) {
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }

    public static void getRouteList(final JieResponse response) {
        if (routeList != null) {
            response.onSuccess(routeList);
        } else {
            // Each call made while the cache is still null starts its own fetch, and whichever
            // reply arrives last replaces the cached list.
            JieBusTDXRouteDAO.getRouteList("LienchiangCounty", new JieResponse() {
                @Override
                public void onSuccess(Object cityDataList, JiePassObject passObject) {
                    routeList = (ArrayList<JieBusRoute>) cityDataList;

                    for (JieBusRoute route : routeList) {
                        route.info = "{\"南竿路線簡圖\":\"http://www.matsu-ebus.tw/Gio.ebus.web/content/images/%E5%8D%97%E7%AB%BF%E8%B7%AF%E7%B7%9A.jpg\",\"北竿路線簡圖\":\"http://www.matsu-ebus.tw/Gio.ebus.web/content/images/%E5%8C%97%E7%AB%BF%E8%B7%AF%E7%B7%9A.jpg\","+
                            "\"南竿班車時刻表\":\"http://www.matsu-ebus.tw/images/2/%E5%8D%97%E7%AB%BF%E7%8F%AD%E8%BB%8A%E6%99%82%E5%88%BB109%2010%2028.jpg\","+
                            "\"北竿班車時刻表\":\"http://www.matsu-ebus.tw/images/2/%E5%8C%97%E7%AB%BF%E7%8F%AD%E8%BB%8A%E6%99%82%E5%88%BB%E8%A1%A8-104%2012%2017-1.jpg\"}";
                    }

                    response.onSuccess(routeList);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    response.onFailure(message);
                }
            });
        }
    }

    public static void queryRouteList(final String query, final JieResponse response) {
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object cityDataList, JiePassObject passObject) {
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) cityDataList;

                // Matching is done by the shared JieBusRouteDAO.queryRouteList over the loaded
                // county list, so a failed load reaches the caller as a failure rather than as an
                // empty result.
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }
}
