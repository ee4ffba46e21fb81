/*
 * Builds the stop table for one Keelung route in two requests. The first gets the outbound stops
 * with their positions and order. The second gets the live arrival text and plate numbers and
 * merges them into the same table. On success the caller's response gets onSuccess twice: first
 * with the bare stops, then with the same table object once statuses are filled in. A status
 * failure arrives after that first success.
 */
package com.evsafen.bus.data.city.keelung;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusKeelungTableDAO {

    public void getTable(final JieBusRoute route, final JieResponse response) {
        // goback=0 asks for a single direction, and every stop is stored with direction 0.
        String url = "https://ebus.klcba.gov.tw/IMP/jsp/rwd_api/ajax_KLRouteInfo.jsp?id=" + route.id + "&goback=0&Lang=cht";
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    JieBusTable table = parseTable(route, object.toString());
                    // Deliver the stops first, then again once the live status is loaded
                    response.onSuccess(table);
                    // The status request reuses the same table object, so the table from the first
                    // reply is later changed in place.
                    getTableStatus(table, route.id, response);
                } catch (Exception e) {
                    getTableFailure(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getTableFailure(message, response);
            }
        });
    }

    /**
     * Each data entry becomes one stop, in reply order. lat and lon go to lat and lng, and stopSeq
     * goes to sequence. Status and plate stay unset until the second request.
     */
    private static JieBusTable parseTable(JieBusRoute route, String json) throws Exception {
        JieBusTable table = new JieBusTable();
        table.route = route;

        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> jsonArray = jsonObject.getJSONArrayList("data");

        for(JieJSONObject object : jsonArray) {
            JieBusStop stop = new JieBusStop();
            stop.id = object.getString("id");
            stop.name = object.getString("name");
            stop.lat = object.getDouble("lat");
            stop.lng = object.getDouble("lon");
            stop.sequence = object.getInt("stopSeq");
            stop.direction = 0;
            table.goStopList.add(stop);
        }

        return table;
    }

    private static void getTableFailure(String message, JieResponse response) {
        JiePrint.print("載入公車路線失敗："+message);
        response.onFailure("載入公車路線失敗");
    }

    /**
     * A failure here keeps the stops already delivered and sends the caller a fixed failure text.
     */
    private void getTableStatus(final JieBusTable table, final String id, final JieResponse response) {
        String url ="https://ebus.klcba.gov.tw/IMP/jsp/rwd_api/ajax_routeinfo_pathattr.jsp?id=" + id + "&goback=0";
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    JieBusTable newTable = parseTableStatus(table, id, object.toString());
                    response.onSuccess(newTable);
                } catch (Exception e) {
                    getTableStatusFailure(e.getLocalizedMessage(), table, response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getTableStatusFailure(message, table, response);
            }
        }, 3000);
    }

    private JieBusTable parseTableStatus(JieBusTable table, String id, String json) throws Exception {
        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> jsonArray = jsonObject.getJSONArrayList("data");

        // Each stop is looked up in the status array by id. A stop with no match keeps the status
        // and plate it already had.
        for(int i = 0 ; i < table.goStopList.size(); i++) {
            JieBusStop stop = table.goStopList.get(i);
            stop = updateTableStopStatus(stop, jsonArray);
            table.goStopList.set(i, stop);
        }

        // updateTime is set only when the statuses parse, so it marks when live data was read.
        table.updateTime = JieDateTools.getTodayString();
        return table;
    }

    /**
     * The first entry with a matching id wins. Its stopInfo becomes the status text and its carNo
     * the plate.
     */
    private JieBusStop updateTableStopStatus(JieBusStop stop, ArrayList<JieJSONObject> array) throws Exception {
        for(JieJSONObject object : array) {
            String id = object.getString("id");

            if(stop.id.equals(id)) {
                String status = object.getString("stopInfo");
                String plate = object.getString("carNo");
                stop.status = status;
                stop.plateNumber = plate;
                break;
            }
        }
        return stop;
    }

    /**
     * Logs the detailed message and gives the caller only a fixed text.
     */
    private static void getTableStatusFailure(String message, JieBusTable table, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure("無法取得公車動態");
    }
}
