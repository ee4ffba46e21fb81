/*
 * Loads bus route lists for the current city, keeping one list per city in memory and a stored
 * copy in JieLocalData under the tag "<city>_Local_Route_List_Data". The asynchronous getRouteList
 * first answers from memory. Otherwise it uses the stored copy, which is built from bundled JSON
 * assets on first use. It then queries the eBus web service for the city, and also for its county
 * counterpart when JieBusCityDAO.isCityWithCounty() holds, merges the replies and saves them.
 * getLocalRouteList must run for a tag before updateLocalRouteList can write to it, because only
 * it registers the storage object in routeLocalDataMap. Parsing reads JieBusCityDAO.currentCity,
 * so results depend on the city that is current when a reply arrives.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JieOKHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusInterCityRouteEBusDAO {
    /**
     * In-memory lists keyed by city code. Only the asynchronous getRouteList fills this map, so
     * the synchronous getRouteList returns null until that has run once for the current city.
     */
    private static final HashMap<String, ArrayList<JieBusRoute>> routeMap = new HashMap<>();
    /**
     * Storage objects keyed by cache tag. updateLocalRouteList does nothing for a tag that is
     * missing here.
     */
    public static HashMap<String, JieLocalData> routeLocalDataMap = new HashMap<>();

    /**
     * Returns null and logs when the current city's list is not loaded yet, so callers must handle
     * null.
     */
    public static ArrayList<JieBusRoute> getRouteList() {
        ArrayList<JieBusRoute> routeList = null;
        if(routeMap.containsKey(JieBusCityDAO.currentCity)){
            routeList = routeMap.get(JieBusCityDAO.currentCity);
        }else{
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }
    public static void getRouteList(final JieResponse response){
        if(routeMap.containsKey(JieBusCityDAO.currentCity)){
            response.onSuccess(routeMap.get(JieBusCityDAO.currentCity));
        }else{
            // The cached list is returned at once when present, then refreshed from the server in
            // the background; the response fires only once either way. The list is kept under the
            // city asked for, even if the current city changes meanwhile.
            final String city = JieBusCityDAO.currentCity;
            final String localRouteListTag = JieBusCityDAO.currentCity+"_Local_Route_List_Data";
            // This is null when nothing is stored and the city asset cannot be read or parsed. The
            // response then waits for the server.
            final ArrayList<JieBusRoute> localRouteList = getLocalRouteList(localRouteListTag);
            if(localRouteList != null){
                routeMap.put(JieBusCityDAO.currentCity, localRouteList);
                response.onSuccess(localRouteList);
            }
            // Example: a label "A縣市" becomes "A市" here, and getCountyCityName later turns that
            // into "A縣".
            final String queryCityName = getQueryCityName();
            queryRouteListByCity(queryCityName, new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    final ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>)result;
                    // The county check runs when the first reply arrives, not when the request was
                    // made.
                    if(JieBusCityDAO.isCityWithCounty()){
                        String countyCityName = getCountyCityName(queryCityName);
                        queryRouteListByCity(countyCityName, new JieResponse() {
                            @Override
                            public void onSuccess(Object result, JiePassObject passObject) {
                                ArrayList<JieBusRoute> countyRouteList = (ArrayList<JieBusRoute>)result;
                                // County routes are appended to the city routes, and duplicates
                                // are not removed.
                                routeList.addAll(countyRouteList);
                                updateLocalRouteList(localRouteListTag, routeList);
                                routeMap.put(city, routeList);
                                if(localRouteList == null){
                                    response.onSuccess(routeList);
                                }
                            }

                            @Override
                            public void onFailure(String message, JiePassObject passObject) {
                                // If the county query fails, the city list already fetched is
                                // dropped and nothing is saved or cached.
                                getRouteListFailure(message, response);
                            }
                        });
                    }else{
                        updateLocalRouteList(localRouteListTag, routeList);
                        routeMap.put(city, routeList);
                        if(localRouteList == null){
                            response.onSuccess(routeList);
                        }
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getRouteListFailure(message, response);
                }
            });
        }
    }
    private static String getQueryCityName(){
        String result = JieBusCityDAO.getCityLabel(JieBusCityDAO.currentCity);
        if(result.contains("縣市")){
            result = result.replace("縣", "");
        }
        return result;
    }
    private static String getCountyCityName(String cityName){
        // Replaces every "市" in the name, not only the last one.
        return cityName.replace("市", "縣");
    }
    /**
     * Logs the message; the response hears of it only when no cached list was delivered to it.
     */
    private static void getRouteListFailure(String message, JieResponse response){
        JiePrint.print(message);
        // Checks the city that is current at failure time, which may not be the city that was
        // queried.
        if(!routeMap.containsKey(JieBusCityDAO.currentCity)){
            response.onFailure(message);
        }
    }
    /**
     * With nothing stored, builds the list from the asset "<city>/eBusRoute<city>.json", plus
     * "<city>County/eBusRoute<city>County.json" for county cities. If the city asset fails, this
     * returns null. If only the county asset fails, it returns the city routes alone. Assets are
     * not written to storage here; that happens only later in updateLocalRouteList.
     */
    private static ArrayList<JieBusRoute> getLocalRouteList(String listTag){
        ArrayList<JieBusRoute> resultList = null;
        JieLocalData localData = new JieLocalData(listTag);
        if(localData.size() == 0){
            JiePrint.print("第一次查詢，新增快取檔案："+ listTag);
            try {
                String routeData = JieIOTools.readAssets(JieBusCityDAO.currentCity+"/eBusRoute"+JieBusCityDAO.currentCity+".json");
                resultList = parseRouteList(routeData);
                if(JieBusCityDAO.isCityWithCounty()){
                    String countyCity = JieBusCityDAO.currentCity+"County";
                    String countyRouteData = JieIOTools.readAssets(countyCity+"/eBusRoute"+countyCity+".json");
                    resultList.addAll(parseRouteList(countyRouteData));
                }
            }catch(Exception ex){
                JiePrint.print("讀取本地檔案失敗");
            }
        }else{
            JiePrint.print("找到上次查詢快取檔案："+ listTag);
            resultList = (ArrayList<JieBusRoute>) localData.getDataList(JieBusRoute.class);
        }
        // Registers the storage object even when it is empty or loading failed, so a later server
        // result for this tag can still be saved.
        routeLocalDataMap.put(listTag, localData);
        return resultList;
    }
    public static void updateLocalRouteList(String listTag, ArrayList<JieBusRoute> routeList){
        JieLocalData localData = routeLocalDataMap.get(listTag);
        if(localData != null){
            // Clearing first means the stored list is fully replaced, not merged with the old one.
            localData.clear();
            for(JieBusRoute route : routeList){
                localData.add(route);
            }
            JiePrint.print("已更新查詢快取檔案："+ listTag);
        }
    }
    /**
     * Filtering is done by JieBusRouteDAO.queryRouteList over the full list that getRouteList
     * delivers, whether from cache or server.
     */
    public static void queryRouteList(final String query, final JieResponse response){
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>)result;
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }
    public static void queryRouteListByCity(final String queryCity, final JieResponse response){
        // Using the same city for both ends asks for routes within one city.
        queryRouteListByCity(queryCity, queryCity, response);
    }
    public static void queryRouteListByCity(final String fromCity, final String toCity, final JieResponse response){
        // Both city codes go into the key, each followed by "_,0", with every comma URL-encoded as
        // %2C.
        String url = "https://www.taiwanbus.tw/eBUSPage/Query/ws/getData.ashx?type=41&key="+JieBusInterCityDAO.getCityCodeByCityName(fromCity)+"_%2C0_%2C"+JieBusInterCityDAO.getCityCodeByCityName(toCity)+"_%2C0";
        JiePrint.print(url);

        JieOKHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                try {
                    // Parse errors take the same failure path as network errors, so the caller
                    // only ever gets the one fixed message.
                    response.onSuccess(parseRouteList(result.toString()));
                }catch(Exception ex){
                    queryRouteListByCityFailure(ex.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                queryRouteListByCityFailure(message, response);
            }
        }, 30);
    }
    public static void queryRouteListFromServer(String key, final JieResponse response){
        String url = "https://www.taiwanbus.tw/eBUSPage/Query/ws/getData.ashx?type=1&key=" + key;
        JiePrint.print(url);
        JieOKHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                try {
                    response.onSuccess(parseRouteList(result.toString()));
                }catch(Exception ex){
                    queryRouteListFromServerFailure(ex.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                queryRouteListFromServerFailure(message, response);
            }
        }, 3);
    }
    /**
     * The reply text must be a JSON array of route objects. The city-bus filter below depends on
     * the city current at parse time, not on the city that was queried.
     */
    private static ArrayList<JieBusRoute> parseRouteList(String resultString)throws Exception{
        ArrayList<JieBusRoute> resultList = new ArrayList<>();
        JieJSONObject jsonData = new JieJSONObject(resultString);
        ArrayList<JieJSONObject> jsonList = jsonData.getJSONArrayList();
        for(JieJSONObject data : jsonList){
            JieBusRoute route = parseRoute(data);
            if(JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)){
                //將市區公車過濾掉
                if(!data.getString("attrname").equals("市區公車")){
                    resultList.add(route);
                }
            }else{
                resultList.add(route);
            }
        }
        return resultList;
    }
    /**
     * Maps "rno" to id, "srno" to name and "name" to desc, then lets JieBusInterCityRouteDAO fill
     * in departure and destination stop names. For the inter-city set, a route with the same id
     * found in JieBusInterCityRouteDAO.getRouteList() replaces the parsed object entirely.
     */
    private static JieBusRoute parseRoute(JieJSONObject routeData)throws Exception{
        JieBusRoute route = new JieBusRoute();
        route.city = JieBusCityDAO.currentCity;
        route.id = routeData.getString("rno");
        route.name = routeData.getString("srno");
        route.desc = routeData.getString("name");

        route = JieBusInterCityRouteDAO.getRouteDepartureAndDestinationStopName(route);

        if(route.city.equals(JieBusCityDAO.INTER_CITY)){
            Object interCityRouteObj = JieArrayListTools.getObjectByKey("id", route.id, JieBusInterCityRouteDAO.getRouteList());
            if(interCityRouteObj != null){
                route = (JieBusRoute)interCityRouteObj;
            }
        }

        return route;
    }
    /**
     * Logs the detailed message but passes only a fixed message to the caller.
     */
    private static void queryRouteListByCityFailure(String message, JieResponse response){
        JiePrint.print("無法取得路線資料："+message);
        response.onFailure("無法取得路線資料");
    }
    private static void queryRouteListFromServerFailure(String message, JieResponse response){
        JiePrint.print("無法取得路線資料："+message);
        response.onFailure("無法取得路線資料");
    }
}
