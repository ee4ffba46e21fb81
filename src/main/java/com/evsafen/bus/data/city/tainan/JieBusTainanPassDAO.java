/*
 * Lists the routes passing a stop, with direction and live status, from the same Tainan
 * CrossRoutesV2 service queried by stop name. Parsed passes are sorted by
 * JieBusPassDAO.orderPassList, filtered by passCategory, and then sent to the caller. Any HTTP or
 * parsing failure hands the same stop, category and response to JieBusTainanBackupPassDAO.
 */
package com.evsafen.bus.data.city.tainan;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTainanPassDAO {
    public static void getPassList(JieBusStop stop, String passCategory, JieResponse response) {
        String url = "https://2384.tainan.gov.tw/NewTNBusAPI_V2/API/CrossRoutesV2.ashx?Type=1&stopnamecht=" + stop.name;
        JiePrint.print(url);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
        JieHttpClient.get(url, headers, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                try {
                    // Sorting happens inside parsePassList, before the category filter runs.
                    ArrayList<JieBusPass> passList = parsePassList(data.toString());
                    passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);
                    response.onSuccess(passList);
                } catch (Exception ex) {
                    getPassListFailure(ex.getLocalizedMessage(), stop, passCategory, response);
                }
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                getPassListFailure(error, stop, passCategory, response);
            }
        }, 3 * 1000);
    }

    private static ArrayList<JieBusPass> parsePassList(String data) throws Exception {
        ArrayList<JieBusPass> passList = new ArrayList<>();
        ArrayList<JieJSONObject> result = new JieJSONObject(data).getJSONArrayList();
        for (int i = 0; i < result.size(); i++) {
            ArrayList<JieJSONObject> stopList = result.get(i).getJSONArrayList("info");
            for (JieJSONObject stop : stopList) {
                JieBusPass pass = new JieBusPass();
                // The route is looked up with JieBusRouteDAO.getRouteById. When that returns null,
                // the pass is still added to the list, but no direction or status is set on it.
                pass.route = JieBusRouteDAO.getRouteById(stop.getString("RouteID"));

                if (pass.route != null) {
                    pass.stopDirection = stop.getInt("GoBack");

                    // A numeric TimeId is converted by JieBusTainanTableDAO.getStatus; any other
                    // text is used exactly as received.
                    String status = stop.getString("TimeId");
                    if (JieObjectTools.isNumeric(status)) {
                        pass.stopStatus = JieBusTainanTableDAO.getStatus(Integer.parseInt(status));
                    } else {
                        pass.stopStatus = status;
                    }
                }

                passList.add(pass);
            }
        }
        passList = JieBusPassDAO.orderPassList(passList);

        return passList;
    }

    /**
     * Logs both messages; from here on the backup DAO is the one that answers the response.
     */
    private static void getPassListFailure(String message, JieBusStop stop, String passCategory, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + message);
        JiePrint.print("無法取得路線資料，使用備用站。");
        JieBusTainanBackupPassDAO.getPassList(stop, passCategory, response);
    }
}
