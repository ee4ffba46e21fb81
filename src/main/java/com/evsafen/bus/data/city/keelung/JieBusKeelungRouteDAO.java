/*
 * Loads the list of Keelung bus routes from the city's service and keeps it in a static cache. The
 * getRouteList that takes a response fetches and parses on first use and answers from the cache
 * after that. The getRouteList without arguments only reads the cache, so it returns null until a
 * load has finished. Each parsed route gets a description and a JSON string of info links, built
 * from the intercity bus site or from the city's route page depending on its type id.
 * queryRouteList runs the shared route search over the loaded list.
 */
package com.evsafen.bus.data.city.keelung;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusKeelungRouteDAO {
    /**
     * This is null until the first successful load. A failed load leaves it null, so the next call
     * tries again.
     */
    private static ArrayList<JieBusRoute> routeList;

    public static ArrayList<JieBusRoute> getRouteList() {
        if(routeList == null) {
            JiePrint.print("尚未初始化完成");
        }
        return routeList;
    }

    public static void getRouteList(final JieResponse response) {
        if(routeList != null) {
            response.onSuccess(routeList);
        }else {
            // %2C is an encoded comma, so the type ids KL, 70 and 10 are all requested.
            String url = "https://ebus.klcba.gov.tw/IMP/jsp/rwd_api/ajax_ParamInfo.jsp?paramType=GetPathList&TypeId=KL%2C70%2C10&lang=cht";
            JiePrint.print(url);
            JieHttpClient.get(url, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    try {
                        routeList = parseRouteList(object.toString());
                        response.onSuccess(routeList);
                    } catch (Exception e) {
                        getRouteListFailure(e.getLocalizedMessage(), response);
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getRouteListFailure(message, response);
                }
            }, 3000);
        }
    }

    private static ArrayList<JieBusRoute> parseRouteList(String json) throws Exception {
        ArrayList<JieBusRoute> routeList = new ArrayList<JieBusRoute>();
        // The reply is a top-level JSON array, read through the getJSONArrayList that takes no
        // argument.
        JieJSONObject jsonArray = new JieJSONObject(json);
        ArrayList<JieJSONObject> objectArray = jsonArray.getJSONArrayList();
        for(JieJSONObject object : objectArray) {
            JieBusRoute route = new JieBusRoute();
            route.city = "Keelung";
            route.id = object.getString("id");
            route.name = object.getString("asmsName");
            route.departureStopName = object.getString("Dept");
            route.destinationStopName = object.getString("Dest");
            // When the entry has an alias, it replaces name as the source of the description.
            route.desc = object.getString("name");
            if (object.contains("alias")) {
                route.desc = object.getString("alias");
            }
            routeList.add(getRouteDescAndRouteMap(route, object.getString("typeid")));
        }
        return routeList;
    }

    /**
     * The route is changed in place. For type id "70", only info is set, from the intercity site
     * keyed by the route name. For any other type, the leading route number is cut from the
     * description, and info points to the city route page for that number.
     */
    public static JieBusRoute getRouteDescAndRouteMap(JieBusRoute route, String typeId) {
        if(typeId.equals("70")) {
            route.info = getInterCityBusRouteInfo(route.name);
        } else {
            // The first word of the description is the route number
            String[] array = route.desc.split(" ");
            String routeNo = array[0];
            // The leading number is cut off, then all spaces. For example "5 Keelung Station"
            // with number "5" gives "KeelungStation".
            route.desc = route.desc.substring(routeNo.length()).replace(" ", "");
            // When the description held only the route number, it falls back to the end stops. For
            // example, desc "5" with stops A and B becomes "A → B".
            if(route.desc.equals("")) {
                route.desc = route.departureStopName + " → " + route.destinationStopName;
            }
            String url = "https://www.klcba.gov.tw/bus_route.aspx?no=4&busno=" + routeNo;
            route.info = "{\"路線簡圖/時刻表\":\"" + url + "\"}";
        }
        return route;
    }

    /**
     * A name that isNumeric rejects and that is longer than four characters is cut to its first
     * four. For example, "1579A" becomes "1579". The fare query appends "01" to that name. The
     * timetable link carries today's date, so the returned string changes from day to day.
     */
    public static String getInterCityBusRouteInfo(String routeName) {
        if(!JieObjectTools.isNumeric(routeName) && routeName.length() > 4) {
            routeName = routeName.substring(0, 4);
        }
        String routeData = routeName + "01";
        String timetableUrl = "https://web.taiwanbus.tw/eBUS/subsystem/TimeTable/TimeTableAPIByWeek.aspx?RouteId=" + routeName + "&SearchDate=" + JieDateTools.getTodayString("yyyy/MM/dd");
        String ticketTableUrl ="https://web.taiwanbus.tw/eBUS/subsystem/ticket/TMSQuery.aspx?routedata=" + routeData + "&app=true";
        String routeimgUrl ="https://web.taiwanbus.tw/MISUploadData/Schematic/file/" + routeName + ".jpg";
        return "{\"路線簡圖\":\"" + routeimgUrl + "\",\"時刻表\":\""+ timetableUrl +"\",\"票價表\":\"" + ticketTableUrl + "\"}";
    }

    public static void getRouteListFailure(String message, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + message);
        response.onFailure("無法取得路線資料");
    }

    public static void queryRouteList(final String query, final JieResponse response) {
        getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                // This cast is unchecked. It holds because getRouteList always delivers its
                // ArrayList of routes.
                ArrayList<JieBusRoute> routeList = (ArrayList<JieBusRoute>) object;
                response.onSuccess(JieBusRouteDAO.queryRouteList(query, routeList));
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }
}
