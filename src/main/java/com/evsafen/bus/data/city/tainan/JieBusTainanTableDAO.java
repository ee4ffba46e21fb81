/*
 * Fetches one Tainan route's stops together with their live arrival data and builds a JieBusTable
 * from them. getTable requests the go-and-back endpoint for route.id. parseTable puts each stop
 * into goStopList or backStopList and sets its status text. Any request or parse failure is handed
 * to JieBusTainanBackupTableDAO with the same route and response. The public static getStatus maps
 * numeric time codes to display text.
 */
package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTainanTableDAO {
    public void getTable(final JieBusRoute route, final JieResponse response) {
        String stopUrl = "https://2384.tainan.gov.tw/NewTNBusAPI_V2/API/GoAndBackWithTimeV2.ashx?id=" + route.id + "&Lang=cht";
        JiePrint.print(stopUrl);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");

        JieHttpClient.get(stopUrl, headers, new JieResponse() {
            @Override
            public void onSuccess(Object responseBody, JiePassObject passObject) {
                try {
                    JieBusTable table = parseTable(route, responseBody.toString());
                    response.onSuccess(table);
                } catch (Exception e) {
                    getTableFailure(e.getLocalizedMessage(), route, response);
                }
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                getTableFailure(errorText, route, response);
            }
        }, 3000);
    }

    private JieBusTable parseTable(JieBusRoute route, String json) throws Exception {
        JieBusTable table = new JieBusTable();
        // The table keeps a reference to the caller's route object rather than a copy.
        table.route = route;

        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> stopObjectList = jsonObject.getJSONArrayList();
        for (int i=0; i<stopObjectList.size(); i++) {
            JieJSONObject j = stopObjectList.get(i);
            int direction = j.getInt("GoBack");

            JieBusStop stop = new JieBusStop();
            stop.city = route.city;
            stop.id = j.getString("LocationId");
            stop.name = j.getString("StopName");
            stop.lat = j.getDouble("Lat");
            stop.lng = j.getDouble("Lon");
            stop.direction = direction;
            stop.routeId = route.id;
            // Only GoBack 0 goes to the go list; every other value goes to the back list.
            if (direction == 0) {
                table.goStopList.add(stop);
            } else {
                table.backStopList.add(stop);
            }

            String timeId = j.getString("TimeId");
            // A numeric TimeId is turned into text, for example "5" becomes "5分". Any other TimeId
            // is shown as it is.
            if (JieObjectTools.isNumeric(timeId)) {
                // The status is set after the stop was added, which works because the list holds
                // the same object.
                stop.status = getStatus(Integer.parseInt(timeId));
            } else {
                stop.status = timeId;
            }
            stop.plateNumber = j.getString("CarId");
        }

        // The update time comes from the local date helper, not from the response.
        table.updateTime = JieDateTools.getTodayString();

        return table;
    }

    /**
     * 0 means arriving and 1 to 3 mean arriving soon. -1 to -7 each have fixed text, and the text
     * for -6 contains a line break. Any other value becomes minutes, so 12 gives "12分" and -8
     * gives "-8分".
     */
    public static String getStatus(int status) {
        if (status == 0) {
            return "進站中";
        } else if (status == 1 || status == 2 || status == 3) {
            return "將到站";
        } else if (status == -7) {
            return "僅供預約";
        } else if (status == -6) {
            return "請查看\n時刻表";
        } else if (status == -5) {
            return "來車誤點";
        } else if (status == -4) {
            return "未營運";
        } else if (status == -3) {
            return "末班駛離";
        } else if (status == -2) {
            return "交管不停";
        } else if (status == -1) {
            return "未發車";
        } else {
            return status + "分";
        }
    }

    private static void getTableFailure(String errorMessage, JieBusRoute route, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + errorMessage);

        JiePrint.print("無法取得公車動態，使用備用站。");
        // The caller receives whatever the backup DAO reports; the primary error message is only
        // logged.
        new JieBusTainanBackupTableDAO().getTable(route, response);
    }
}
