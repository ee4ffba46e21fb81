/*
 * Loads the bus route list for a city from a bundled JSON asset and keeps it in a static map keyed
 * by city. The asynchronous getRouteList fills that cache through a JieLoader, and queryRouteList
 * builds on it to filter routes via JieBusRouteDAO. The synchronous getRouteList only reads the
 * cache. Each JSON record becomes a JieBusRoute through parseRoute.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTDXRouteDAO {
    /**
     * Holds one route list per city. An entry is added only after a successful parse, and nothing
     * here removes it.
     */
    private static final HashMap<String, ArrayList<JieBusRoute>> routeMap = new HashMap<>();

    /**
     * 取得路線列表
     * @param city          縣市
     */
    public static ArrayList<JieBusRoute> getRouteList(String city){
        // Returns null, after logging that loading isn't finished, when the city has not been
        // loaded by the asynchronous overload.
        ArrayList<JieBusRoute> routeList = null;
        if (routeMap.containsKey(city)){
            routeList = routeMap.get(city);
        } else {
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }

    /**
     * 依條件查詢路線列表
     * @param city          縣市
     * @param query         查詢條件
     */
    public static void queryRouteList(String city, String query, JieResponse response){
        // Goes through the asynchronous loader, so the first query for a city also triggers
        // loading its routes.
        getRouteList(city, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                // Unchecked cast that relies on getRouteList passing an ArrayList of JieBusRoute
                // on success.
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>)result;
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }

    /**
     * 取得路線列表
     * @param city          縣市
     */
    public static void getRouteList(String city, JieResponse response){
        if (routeMap.containsKey(city)){
            response.onSuccess(routeMap.get(city));
        } else {
            // load() reads and parses the asset, and complete() delivers the result; a failure is
            // reported from load() itself.
            new JieLoader() {
                private ArrayList<JieBusRoute> routeList;

                @Override
                public void load() {
                    try {
                        // The asset path repeats the city name, so city "Taipei" reads
                        // "Taipei/BusRouteTaipei.json".
                        String json = JieIOTools.readAssets(city + "/BusRoute" + city + ".json");
                        routeList = parseRouteList(city, json);
                        routeMap.put(city, routeList);
                    } catch (Exception e) {
                        // On failure routeList stays null and the cache is not filled, so
                        // complete() sends nothing more and a later call tries loading again.
                        getRouteListFailure(e.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void complete() {
                    // 載入失敗時已回報錯誤
                    if (routeList != null) {
                        response.onSuccess(routeList);
                    }
                }
            };
        }
    }

    private static ArrayList<JieBusRoute> parseRouteList(String city, String json) throws Exception {
        ArrayList<JieBusRoute> routeList = new ArrayList<>();
        ArrayList<JieJSONObject> objectList = new JieJSONObject(json).getJSONArrayList();
        for (JieJSONObject object : objectList){
            routeList.add(parseRoute(city, object));
        }
        return routeList;
    }

    private static JieBusRoute parseRoute(String city, JieJSONObject object) throws Exception {
        JieBusRoute route = new JieBusRoute();
        route.city          = city;
        route.id            = object.getString("RouteID");
        route.name          = object.getObject("RouteName").getString("Zh_tw");
        route.departureStopName    = object.getString("DepartureStopNameZh");
        route.destinationStopName  = object.getString("DestinationStopNameZh");
        // With an empty departure name the description is just the destination; otherwise it is
        // "departure-destination".
        if (route.departureStopName.equals("")){
            route.desc = route.destinationStopName;
        } else {
            route.desc = route.departureStopName+"-"+route.destinationStopName;
        }
        if (object.contains("RouteMapImageUrl")){
            // Stores a one-entry JSON string whose key is 路線簡圖/時刻表 and whose value is the map
            // image URL; routes without that field keep the default info.
            route.info     = "{\"路線簡圖/時刻表\":\""+object.getString("RouteMapImageUrl")+"\"}";
        }
        return route;
    }

    private static void getRouteListFailure(String message, JieResponse response){
        JiePrint.print("無法載入路線資料：" + message);
        response.onFailure("無法載入路線資料");
    }
}
