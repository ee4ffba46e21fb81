/*
 * Builds the stop table of one Kinmen route and fills in live arrival text for each stop. getTable
 * parses the route's go and back stop lists from the shared source text once and caches the table
 * by route id in tablesMap. It sends the table to response.onSuccess and then starts
 * getTableStatus, which fetches estimate times for that route and calls onSuccess again with the
 * same table updated. Stops are matched to estimate entries by stop id and direction. getStatus
 * turns a numeric Value into display text, and the favourite and pass DAOs use it as well.
 */
package com.evsafen.bus.data.city.kinmen;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusKinmenTableDAO {
  /**
   * Shared by all instances and never cleared. Each status refresh changes the cached tables in
   * place.
   */
  private static final HashMap<String, JieBusTable> tablesMap = new HashMap<>();
  
  public void getTable(final JieBusRoute route, final JieResponse response) {
    JieBusTable table = tablesMap.get(route.id);
    if (table != null) {
      response.onSuccess(table);
      // The cached table is sent at once and then refreshed, so the response sees two successes,
      // or a success followed by a failure.
      getTableStatus(table, response);
    } else {
      JieBusKinmenRouteDAO.getSourceData(new JieCallback() {
        @Override
        public void onComplete(Object data, JiePassObject passObject) {
          try {
            JieBusTable table = parseTable(route, data.toString());
            tablesMap.put(route.id, table);
            response.onSuccess(table);
            getTableStatus(table, response);
          } catch (Exception e) {
            getTableFailure(e.getLocalizedMessage(), response);
          }
        }
      });
    }
  }

  private static JieBusTable parseTable(JieBusRoute route, String json) throws Exception {
    JieJSONObject jsonObject = new JieJSONObject(json);
    JieBusTable table = new JieBusTable();
    ArrayList<JieJSONObject> busList = jsonObject.getJSONArrayList("new");
    for (JieJSONObject busObj : busList) {
      // Only the first entry with this routeId is used. If none matches, the table comes back with
      // none of its fields set.
      if (route.id.equals(busObj.getString("routeId"))) {
        table.route = route;
        // goStops become direction 0 and backStop becomes direction 1, the same numbering that the
        // status step derives from GoBack.
        table.goStopList = parseStopList(route, 0, busObj.getJSONArrayList("goStops"));
        table.backStopList = parseStopList(route, 1, busObj.getJSONArrayList("backStop"));
        break;
      }
    }
    return table;
  }

  private static ArrayList<JieBusStop> parseStopList(JieBusRoute route, int direction, ArrayList<JieJSONObject> list) throws Exception {
    ArrayList<JieBusStop> ret = new ArrayList<>();
    for (JieJSONObject j : list) {
      JieBusStop s = new JieBusStop();
      s.city = route.city;
      s.id = j.getString("stopId");
      s.name = j.getString("name");
      // Latitude comes from y and longitude from x.
      s.lat = j.getDouble("y");
      s.lng = j.getDouble("x");
      s.direction = direction;
      s.routeId = route.id;
      ret.add(s);
    }
    return ret;
  }

  public static void getTableFailure(String msg, JieResponse response) {
    JiePrint.print("載入公車路線失敗：" + msg);
    response.onFailure("載入公車路線失敗");
  }
  
  public void getTableStatus(final JieBusTable table, final JieResponse response) {
    // Only this route's id is queried, with no trailing comma, unlike the favourite and pass
    // lookups.
    String url = "http://163.29.110.218/xmlbus3/getestimatetime.json?routeids=" + table.route.id;
    JiePrint.print(url);
    JieHttpClient.get(url, new JieResponse() {
      @Override
      public void onSuccess(Object data, JiePassObject passObject) {
        try {
          JieBusTable newTable = parseTableStatus(table, data.toString());
          response.onSuccess(newTable);
        } catch (Exception e) {
          getTableStatusFailure(e.getLocalizedMessage(), response);
        }
      }

      @Override
      public void onFailure(String msg, JiePassObject passObject) {
        getTableStatusFailure(msg, response);
      }
    });
  }

  private JieBusTable parseTableStatus(JieBusTable table, String json) throws Exception {
    JieJSONObject jsonObject = new JieJSONObject(json);
    ArrayList<JieJSONObject> list = jsonObject.getJSONArrayList(table.route.id);
    JieBusStop s;
    for (int i = 0; i < table.goStopList.size(); i++) {
      s = table.goStopList.get(i);
      s = updateTableStopStatus(s, 0, list);
      table.goStopList.set(i, s);
    }
    for (int i = 0; i < table.backStopList.size(); i++) {
      s = table.backStopList.get(i);
      s = updateTableStopStatus(s, 1, list);
      table.backStopList.set(i, s);
    }
    // updateTime is set only after both lists have been updated.
    table.updateTime = JieDateTools.getTodayString();
    return table;
  }

  private JieBusStop updateTableStopStatus(JieBusStop s, int direction, ArrayList<JieJSONObject> list) throws Exception {
    // The status is reset first, so a stop missing from the reply shows the fallback label and not
    // an old value from a cached table.
    s.status = "未發車";
    int dir;
    for (JieJSONObject j : list) {
      // GoBack 1 means the outbound direction (0), anything else the return direction (1)
      dir = j.getInt("GoBack");
      dir = dir == 1 ? 0 : 1;
      // Matching uses the stop id (SID) rather than the name, so two stops with the same name stay
      // separate.
      if (direction == dir && s.id.equals(j.getString("SID"))) {
        if (JieObjectTools.isNumeric(j.getString("Value"))) {
          s.status = getStatus(j.getInt("Value"));
        } else {
          s.status = j.getString("comeTime");
          if (s.status.equals("")) {
            s.status = "未發車";
          }
        }
        // comeCarid is copied only for a matched entry, so an unmatched stop keeps its previous
        // plateNumber.
        s.plateNumber = j.getString("comeCarid");
        break;
      }
    }
    return s;
  }

  /**
   * 0 or 1 gives the arriving label and 2 or 3 the approaching label. 4 and above gives the number
   * plus the minute unit, so 7 gives "7分". -3 gives the last-bus-left label, and every other
   * negative value gives the not-departed fallback.
   */
  public static String getStatus(int val) {
    if (val >= 0) {
      if (val <= 1) {
        return "進站中";
      } else if (val <= 2 || val <= 3) {
        return "將進站";
      } else {
        return val + "分";
      }
    } else if (val == -3) {
      return "末班駛離";
    } else {
      return "未發車";
    }
  }

  private static void getTableStatusFailure(String msg, JieResponse response) {
    JiePrint.print("無法取得公車動態：" + msg);
    response.onFailure("無法取得公車動態");
  }
}
