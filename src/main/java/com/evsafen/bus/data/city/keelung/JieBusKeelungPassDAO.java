/*
 * Finds which routes pass a Keelung stop, with each pass's arrival text, by asking the city's bus
 * service by stop name. The reply is parsed into passes, filtered to the requested category, and
 * ordered by the shared pass helpers before it reaches the caller. A parse exception and a request
 * failure both end in the same fixed failure text.
 */
package com.evsafen.bus.data.city.keelung;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;

public class JieBusKeelungPassDAO {
    public static void getPassList(final JieBusStop stop, final String passCategory, final JieResponse response) {
        // The stop name goes into the query string URL-encoded.
        String url = "https://ebus.klcba.gov.tw/IMP/jsp/rwd_api/ajax_routeFromStopId.jsp?stopName=" + JieStringTools.encodeURL(stop.name) + "&Lang=cht";
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                try {
                    ArrayList<JieBusPass> passList = parsePassList(object.toString());
                    // Filtering comes before ordering, so only passes of the chosen category are
                    // sorted.
                    passList = JieBusPassDAO.getPassListByCategory(passCategory, passList);
                    response.onSuccess(JieBusPassDAO.orderPassList(passList));
                } catch (Exception e) {
                    getPassListFailure(e.getLocalizedMessage(), stop, passCategory, response);
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getPassListFailure(message, stop, passCategory, response);
            }
        }, 3000);
    }

    /**
     * The reply holds a data array, and each entry carries a pathInfo array. Each pathInfo entry
     * becomes one pass, so several data entries for the same stop name all add passes. The route
     * is resolved from PathId through the shared route lookup, and passes whose route comes back
     * null are dropped. An exception thrown here reaches getPassList, which reports it as a
     * failure.
     */
    private static ArrayList<JieBusPass> parsePassList(String json) throws Exception {
        ArrayList<JieBusPass> passList = new ArrayList<JieBusPass>();
        JieJSONObject jsonObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> dataArray = jsonObject.getJSONArrayList("data");
        for(JieJSONObject dataObject : dataArray) {
            ArrayList<JieJSONObject> pathInfoArray = dataObject.getJSONArrayList("pathInfo");
            for(JieJSONObject pathInfoObject : pathInfoArray) {
                JieBusPass pass = new JieBusPass();
                pass.stopId = pathInfoObject.getString("StopId");
                pass.route = JieBusRouteDAO.getRouteById(pathInfoObject.getString("PathId"));
                // The Time field is kept as text and is not parsed.
                pass.stopStatus = pathInfoObject.getString("Time");

                // Skip passes whose route is not known locally
                if(pass.route != null) {
                    passList.add(pass);
                }
            }
        }
        return passList;
    }

    /**
     * Logs the detailed message and gives the caller only a fixed text.
     */
    private static void getPassListFailure(String message, JieBusStop stop, String passCategory, JieResponse response) {
        JiePrint.print("無法取得路線資料：" + message);
        response.onFailure("無法取得路線資料");
    }

}
