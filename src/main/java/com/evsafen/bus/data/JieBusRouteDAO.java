/*
 * Routes bus-route requests to a per-city route DAO chosen by the shared JieBusCityDAO.currentCity
 * value, so each call follows whichever city is selected when it runs. Any unmatched value falls
 * back to the inter-city EBus DAO. Route lists come either synchronously, which getRouteById
 * relies on, or through a JieResponse callback. A shared filter ranks and de-duplicates search
 * hits by name and description. A route's info string is read as a JSON object mapping labels to
 * URLs, and that object drives both its title text and the web page opened for it.
 */
package com.evsafen.bus.data;

import com.evsafen.bus.data.city.interCity.JieBusInterCityRouteDAO;
import com.evsafen.bus.data.city.interCity.JieBusInterCityRouteEBusDAO;
import com.evsafen.bus.data.city.kaohsiung.JieBusKaohsiungRouteDAO;
import com.evsafen.bus.data.city.keelung.JieBusKeelungRouteDAO;
import com.evsafen.bus.data.city.kinmen.JieBusKinmenRouteDAO;
import com.evsafen.bus.data.city.lienchiang.JieBusLienchiangRouteDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungRouteDAO;
import com.evsafen.bus.data.city.tainan.JieBusTainanRouteDAO;
import com.evsafen.bus.data.city.taipei.JieBusTaipeiRouteDAO;
import com.evsafen.bus.data.city.taoyuan.JieBusTaoyuanRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUIWebActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieWeb;

import java.util.ArrayList;

/**
 * 路線資料層，取得各縣市公車路線，支援搜尋及依路線資訊開啟對應網頁。
 */
public class JieBusRouteDAO {

    /**
     * Synchronous counterpart of the callback version below, with the same city mapping except
     * that TAIPEI yields a new empty list instead of calling its DAO. Any value outside the listed
     * cases lands in default and reads the inter-city EBus list.
     */
    private static ArrayList<JieBusRoute> getRouteList() {
        ArrayList<JieBusRoute> routeList;

        switch (JieBusCityDAO.currentCity) {
            default:
                routeList = JieBusInterCityRouteEBusDAO.getRouteList();
                break;

            case JieBusCityDAO.INTER_CITY:
                routeList = JieBusInterCityRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.KAOHSIUNG:
                routeList = JieBusKaohsiungRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.KEELUNG:
                routeList = JieBusKeelungRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.TAOYUAN:
                routeList = JieBusTaoyuanRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.TAIPEI:
                routeList = new ArrayList<>();
                break;

            case JieBusCityDAO.TAICHUNG:
                routeList = JieBusTaichungRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.TAINAN:
                routeList = JieBusTainanRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.LIENCHIANG_COUNTY:
                routeList = JieBusLienchiangRouteDAO.getRouteList();
                break;

            case JieBusCityDAO.KINMEN_COUNTY:
                routeList = JieBusKinmenRouteDAO.getRouteList();
                break;
        }

        return routeList;
    }

    /**
     * Hands the callback to the selected city's DAO, which delivers the list; this method never
     * calls response itself.
     */
    public static void getRouteList(JieResponse response) {
        switch (JieBusCityDAO.currentCity) {
            default:
                JieBusInterCityRouteEBusDAO.getRouteList(response);
                break;

            case JieBusCityDAO.INTER_CITY:
                JieBusInterCityRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.KAOHSIUNG:
                JieBusKaohsiungRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.KEELUNG:
                JieBusKeelungRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.TAOYUAN:
                JieBusTaoyuanRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.TAIPEI:
                JieBusTaipeiRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.TAICHUNG:
                JieBusTaichungRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.TAINAN:
                JieBusTainanRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.LIENCHIANG_COUNTY:
                JieBusLienchiangRouteDAO.getRouteList(response);
                break;

            case JieBusCityDAO.KINMEN_COUNTY:
                JieBusKinmenRouteDAO.getRouteList(response);
                break;
        }
    }

    public static void queryRouteList(String value, JieResponse response) {
        // A blank query answers at once with an empty list and never reaches a city DAO.
        if (value.equals("")) {
            response.onSuccess(new ArrayList<>());
        } else {
            switch (JieBusCityDAO.currentCity) {
                default:
                    JieBusInterCityRouteEBusDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.INTER_CITY:
                    JieBusInterCityRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.KAOHSIUNG:
                    JieBusKaohsiungRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.KEELUNG:
                    JieBusKeelungRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.TAOYUAN:
                    JieBusTaoyuanRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.TAIPEI:
                    JieBusTaipeiRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.TAICHUNG:
                    JieBusTaichungRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.TAINAN:
                    JieBusTainanRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.LIENCHIANG_COUNTY:
                    JieBusLienchiangRouteDAO.queryRouteList(value, response);
                    break;

                case JieBusCityDAO.KINMEN_COUNTY:
                    JieBusKinmenRouteDAO.queryRouteList(value, response);
                    break;
            }
        }
    }

    /**
     * Builds a ranked match list in three tiers: name hits that start with the query, then other
     * name hits, then description hits, each tier sorted by name. The last two tiers are added
     * only when the query is not numeric. So for the query 30, a name hit such as 300 is kept, but
     * one like 紅30 that merely contains it is dropped. A null routeList gives an empty result.
     */
    public static ArrayList<JieBusRoute> queryRouteList(String value, ArrayList<JieBusRoute> routeList) {
        // Only the query is upper-cased; route names and descriptions are matched as stored.
        value = value.toUpperCase();

        ArrayList<JieBusRoute> queryRouteList = new ArrayList<>();

        if (routeList != null) {
            ArrayList routeArrayList = new ArrayList();
            ArrayList nameRouteArrayList = new ArrayList();
            ArrayList tempRouteArrayList = new ArrayList();

            for (JieBusRoute route : (ArrayList<JieBusRoute>) JieArrayListTools.searchObjectArrayListByKey("name", value, routeList)) {
                // indexOf returning 0 means the name begins with the query, for example query 30
                // against name 307.
                if (route.name.indexOf(value) == 0) {
                    nameRouteArrayList.add(route);
                } else if (!JieObjectTools.isNumeric(value)) {
                    tempRouteArrayList.add(route);
                }
            }

            nameRouteArrayList = JieArrayListTools.orderByKeyList("name", nameRouteArrayList);
            tempRouteArrayList = JieArrayListTools.orderByKeyList("name", tempRouteArrayList);

            routeArrayList.addAll(nameRouteArrayList);
            routeArrayList.addAll(tempRouteArrayList);

            // Description hits are appended after both name tiers, so a name hit always ranks
            // above a description-only hit.
            if (!JieObjectTools.isNumeric(value)) {
                tempRouteArrayList = JieArrayListTools.orderByKeyList(
                        "name",
                        JieArrayListTools.searchObjectArrayListByKey("desc", value, routeList));
                routeArrayList.addAll(tempRouteArrayList);
            }

            // De-duplicates in rank order: a route is skipped when an already kept route has the
            // same name and an equal desc. Routes that share a name but differ in desc all
            // survive. A route found by both name and description search is kept once, at its
            // earlier, higher-ranked position.
            for (JieBusRoute route : (ArrayList<JieBusRoute>) routeArrayList) {
                JieBusRoute sameRoute = (JieBusRoute) JieArrayListTools.getObjectByKey("name", route.name, queryRouteList);

                if (sameRoute != null) {
                    if (!route.desc.equals(sameRoute.desc)) {
                        queryRouteList.add(route);
                    }
                } else {
                    queryRouteList.add(route);
                }
            }
        }

        return queryRouteList;
    }

    /**
     * Scans the synchronous list for the current city and returns the first route whose id equals
     * id, or null when none matches. Under TAIPEI that list is empty, so this returns null.
     */
    public static JieBusRoute getRouteById(String id) {
        ArrayList<JieBusRoute> routeList = getRouteList();

        if (routeList != null) {
            for (JieBusRoute route : routeList) {
                if (route.id.equals(id)) {
                    return route;
                }
            }
        }

        return null;
    }

    /**
     * Uses the first keyboard label, tested in the order of indices 0, 1, 5, 6, 10, 11, that the
     * route name contains, and defaults to dark gray. When a name contains several labels, the
     * earlier index wins.
     */
    public static int getRouteIconColor(JieBusRoute route) {
        int color = JieColor.grayDark;

        if (route.name.contains(JieBusKeyboardDAO.getKeyboardLabelArray()[0])) {
            color = JieColor.red;
        } else if (route.name.contains(JieBusKeyboardDAO.getKeyboardLabelArray()[1])) {
            color = JieColor.blueDark;
        } else if (route.name.contains(JieBusKeyboardDAO.getKeyboardLabelArray()[5])) {
            color = JieColor.greenDark;
        } else if (route.name.contains(JieBusKeyboardDAO.getKeyboardLabelArray()[6])) {
            color = JieColor.brown;
        } else if (route.name.contains(JieBusKeyboardDAO.getKeyboardLabelArray()[10])) {
            color = JieColor.orange;
        } else if (route.name.contains(JieBusKeyboardDAO.getKeyboardLabelArray()[11])) {
            color = JieColor.yellowDark;
        }

        return color;
    }

    /**
     * Joins the top-level keys of the info JSON with slashes, so keys 去程 and 返程 give 去程/返程. A
     * parse error is only logged, and the fallback below then applies if nothing was collected.
     */
    public static String getRouteInfoTitle(String info) {
        String titleText = "";

        if (!info.equals("")) {
            try {
                JieJSONObject jsonObject = new JieJSONObject(info);
                for (String keyStr : jsonObject.getKeyList()) {
                    titleText += keyStr + "/";
                }

                // Strips the trailing slash the loop leaves behind; with no keys the text stays
                // empty.
                if (titleText.contains("/")) {
                    int lastSlash = titleText.lastIndexOf("/");
                    titleText = titleText.substring(0, lastSlash);
                }
            } catch (Exception e) {
                JiePrint.print(e.getLocalizedMessage());
            }
        }

        // An empty result falls back to a fixed generic title. So does a title over 12 characters,
        // such as three four-character keys, which join into 14 characters.
        if (titleText.equals("") || titleText.length() > 12) {
            titleText = "路線時刻表資訊";
        }

        return titleText;
    }

    /**
     * Opens the page for route.info, parsed as label-to-URL JSON. One entry opens directly,
     * several show a picker, and none does nothing. An empty info string shows a red tip instead,
     * and parse errors are only logged.
     */
    public static void openInfo(final JieUIActivity activity, final JieBusRoute route) {
        if (!route.info.equals("")) {
            try {
                JieJSONObject jsonObject = new JieJSONObject(route.info);

                // These are parallel lists: the label at index i belongs to the URL at index i,
                // which lets the picker's index select the matching URL. They are final so the
                // anonymous callback can capture them.
                final ArrayList<String> itemsList = new ArrayList<String>();
                final ArrayList<String> urlsList = new ArrayList<String>();

                for (String keyStr : jsonObject.getKeyList()) {
                    itemsList.add(keyStr);
                    urlsList.add(jsonObject.getString(keyStr));
                }

                if (itemsList.size() > 0) {
                    if (itemsList.size() == 1) {
                        JieWeb web = new JieWeb(itemsList.get(0), route.name, urlsList.get(0), "");
                        web.loadingBlockNetworkImage = false;
                        web.showAd = false;
                        activity.openActivity(JieUIWebActivity.class, web);
                    } else {
                        JieAlert.showItems("請選擇", JieArrayListTools.listToStringArray(itemsList), new JieCallback() {
                            @Override
                            public void onComplete(Object obj, JiePassObject passObject) {
                                // The picker reports its choice as an object whose string form is
                                // the index. Any negative index shows an interstitial ad instead
                                // of opening a page.
                                int index = Integer.parseInt(obj.toString());
                                if (index >= 0) {
                                    JieWeb web = new JieWeb(itemsList.get(index), route.name, urlsList.get(index), "");
                                    web.loadingBlockNetworkImage = false;
                                    web.showAd = false;
                                    activity.openActivity(JieUIWebActivity.class, web);
                                } else {
                                    activity.showInterstitialAd();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                JiePrint.print(e.getLocalizedMessage());
            }
        } else {
            JieTips.show("查無路線時刻表資訊", JieColor.red);
        }
    }
}
