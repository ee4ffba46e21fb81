/*
 * Lists the Kinmen routes that serve a given stop and, on request, their live arrival text at it.
 * getPassList reads the shared route source text through JieBusKinmenRouteDAO. parsePassList makes
 * one JieBusPass per route direction whose stop list names the stop, and JieBusPassDAO filters the
 * result by category before it goes to response.onSuccess. When withStatus is set,
 * getPassListStatus then queries estimate times for those routes, updates the same list in place,
 * orders it and calls the response again. The response can therefore get a success followed by a
 * second success or by a failure.
 */
package com.evsafen.bus.data.city.kinmen;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusKinmenPassDAO {
  public static void getPassList(JieBusStop stop, String passCategory, boolean withStatus, JieResponse response) {
    JieBusKinmenRouteDAO.getSourceData(new JieCallback() {
      @Override
      public void onComplete(Object data, JiePassObject passObject) {
        try {
          ArrayList<JieBusPass> list = parsePassList(stop, data.toString());
          ArrayList<JieBusPass> ret = JieBusPassDAO.getPassListByCategory(passCategory, list);
          // The caller first gets the list without status. The status step later fills in and
          // reorders this same list object.
          response.onSuccess(ret);
          if (withStatus) {
            getPassListStatus(stop, ret, response);
          }
        } catch (Exception e) {
          getPassListFailure(e.getLocalizedMessage(), response);
        }
      }
    });
  }

  private static ArrayList<JieBusPass> parsePassList(JieBusStop stop, String json) throws Exception {
    ArrayList<JieBusPass> list = new ArrayList<>();
    JieJSONObject jsonObject = new JieJSONObject(json);
    ArrayList<JieJSONObject> busList = jsonObject.getJSONArrayList("new");
    for (JieJSONObject j : busList) {
      // goStops is checked as raw text for the quoted name pair, so only an exact full-name match
      // counts. A route whose go and back lists both name the stop gives two passes, direction 0
      // and direction 1.
      if (j.getString("goStops").contains("\"name\":\"" + stop.name + "\"")) {
        // Routes that JieBusRouteDAO.getRouteById does not know (null) are left out.
        JieBusRoute r = JieBusRouteDAO.getRouteById(j.getString("routeId"));
        if (r != null) {
          list.add(parsePass(0, r));
        }
      }
      if (j.getString("backStop").contains("\"name\":\"" + stop.name + "\"")) {
        JieBusRoute r = JieBusRouteDAO.getRouteById(j.getString("routeId"));
        if (r != null) {
          list.add(parsePass(1, r));
        }
      }
    }
    return list;
  }

  private static JieBusPass parsePass(int direction, JieBusRoute route) {
    JieBusPass pass = new JieBusPass();
    pass.route = route;
    pass.stopDirection = direction;
    return pass;
  }

  private static void getPassListFailure(String msg, JieResponse response) {
    JiePrint.print("無法取得路線資料：" + msg);
    response.onFailure("無法取得路線資料");
  }

  private static void getPassListStatus(JieBusStop stop, ArrayList<JieBusPass> passList, JieResponse response) {
    String routeIds = "";
    for (JieBusPass p : passList) {
      // Ids are joined with a trailing comma, so routes 3 and 5 give "3,5,". A route that serves
      // the stop in both directions appears twice.
      routeIds += p.route.id + ",";
    }
    String url = "http://163.29.110.218/xmlbus3/getestimatetime.json?routeids=" + routeIds;
    JiePrint.print(url);
    JieHttpClient.get(url, new JieResponse() {
      @Override
      public void onSuccess(Object data, JiePassObject passObject) {
        try {
          // parsePassListStatus works on the list that was already sent, so the caller's earlier
          // reference sees the new statuses too.
          ArrayList<JieBusPass> list = parsePassListStatus(stop, passList, data.toString());
          response.onSuccess(list);
        } catch (Exception e) {
          getPassListStatusFailure(e.getLocalizedMessage(), response);
        }
      }

      @Override
      public void onFailure(String msg, JiePassObject passObject) {
        getPassListStatusFailure(msg, response);
      }
    });
  }

  private static ArrayList<JieBusPass> parsePassListStatus(JieBusStop stop, ArrayList<JieBusPass> passList, String json) throws Exception {
    JieJSONObject jsonObject = new JieJSONObject(json);
    for (int i = 0; i < passList.size(); i++) {
      JieBusPass p = passList.get(i);
      p = updatePassStopStatus(stop, p, jsonObject);
      passList.set(i, p);
    }
    // JieBusPassDAO.orderPassList runs only after every pass has been updated.
    return JieBusPassDAO.orderPassList(passList);
  }

  private static JieBusPass updatePassStopStatus(JieBusStop stop, JieBusPass p, JieJSONObject jsonObj) throws Exception {
    ArrayList<JieJSONObject> list = jsonObj.getJSONArrayList(p.route.id);
    for (JieJSONObject j : list) {
      // stopSequence and status are only set when a stop name matches in the pass's direction
      // (GoBack 1 is go, 0); unmatched passes keep their defaults.
      if (p.stopDirection == (j.getInt("GoBack") == 1 ? 0 : 1) && stop.name.equals(j.getString("StopName"))) {
        p.stopSequence = j.getInt("seqNo");
        // Same status rule as favourites: a numeric Value goes through
        // JieBusKinmenTableDAO.getStatus; otherwise comeTime is used, or the fallback label when
        // it is empty.
        if (JieObjectTools.isNumeric(j.getString("Value"))) {
          p.stopStatus = JieBusKinmenTableDAO.getStatus(j.getInt("Value"));
        } else {
          p.stopStatus = j.getString("comeTime");
          if (p.stopStatus.equals("")) {
            p.stopStatus = "未發車";
          }
        }
        break;
      }
    }
    return p;
  }

  private static void getPassListStatusFailure(String msg, JieResponse response) {
    JiePrint.print("無法取得路線動態：" + msg);
    response.onFailure("無法取得路線動態");
  }
}
