/*
 * Holds the Kinmen route data that the other DAOs in this package read. getSourceData reads the
 * bundled route JSON asset once and keeps the text in sourceData, which the pass, stop and table
 * DAOs also parse. getRouteList builds JieBusRoute objects from the "new" array of that text once
 * and keeps them in routeList. queryRouteList filters the cached list through
 * JieBusRouteDAO.queryRouteList. Both caches are static and are never cleared, so later calls
 * reuse the first result.
 */
package com.evsafen.bus.data.city.kinmen;

import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;

public class JieBusKinmenRouteDAO {
  private static ArrayList<JieBusRoute> routeList;
  private static String sourceData;

  /**
   * Reads the cache without waiting. Until the asynchronous getRouteList has succeeded once, this
   * logs a notice and returns null.
   */
  public static ArrayList<JieBusRoute> getRouteList() {
    if (routeList == null) {
      JiePrint.print("尚未初始化完成");
    }
    return routeList;
  }

  public static void getRouteList(JieResponse response) {
    // On a cache hit, onSuccess is called within this call, with no loading step.
    if (routeList != null) {
      response.onSuccess(routeList);
    } else {
      getSourceData(new JieCallback() {
        @Override
        public void onComplete(Object data, JiePassObject passObject) {
          try {
            routeList = parseRouteList(data.toString());
            response.onSuccess(routeList);
          } catch (Exception e) {
            getRouteListFailure(e.getLocalizedMessage(), response);
          }
        }
      });
    }
  }

  public static void getSourceData(JieCallback callback) {
    if (sourceData != null) {
      // A cache hit calls back within this call, without creating a loader.
      callback.onComplete(sourceData);
    } else {
      new JieLoader() {
        @Override
        public void load() {
          // The asset text is stored in the shared field, so later calls take the cache branch and
          // do not read the asset again.
          sourceData = JieIOTools.readAssets("KinmenCounty/BusRouteKinmenCounty.json");
        }

        @Override
        public void complete() {
          callback.onComplete(sourceData);
        }
      };
    }
  }

  private static ArrayList<JieBusRoute> parseRouteList(String json) throws Exception {
    ArrayList<JieBusRoute> list = new ArrayList<>();
    JieJSONObject jsonObject = new JieJSONObject(json);
    ArrayList<JieJSONObject> busList = jsonObject.getJSONArrayList("new");
    for (JieJSONObject j : busList) {
      JieBusRoute r = new JieBusRoute();
      r.city = "KinmenCounty";
      r.id = j.getString("routeId");
      r.name = j.getString("name");
      r.destinationStopName = j.getString("destination");
      // info is the same fixed JSON object of two labelled links for every route.
      r.info = "{" +
          "\"時刻表\":\"https://bus.kinmen.gov.tw/?p=242\"," +
          "\"票價表\":\"https://bus.kinmen.gov.tw/?p=250\"" +
          "}";
      list.add(fixRouteNameAndDesc(r));
    }
    return list;
  }

  private static JieBusRoute fixRouteNameAndDesc(JieBusRoute r) {
    String origName = r.name;
    // When the direction marker is present, the name is cut at it by JieStringTools.substringTo;
    // otherwise the name stays as it is.
    if (origName.contains("往")) {
      r.name = JieStringTools.substringTo(origName, "往");
    } else {
      r.name = origName;
    }

    if (r.destinationStopName.contains("(經")) {
      // Each of these three cases changes its opening marker to a bracket and every closing
      // parenthesis in the string to "]".
      r.destinationStopName = r.destinationStopName.replace("(經", "[經").replace(")", "]");
    }
    if (r.destinationStopName.contains("(先經")) {
      r.destinationStopName = r.destinationStopName.replace("(先經", "[先經").replace(")", "]");
    }
    if (r.destinationStopName.contains("(幹線公車")) {
      r.destinationStopName = r.destinationStopName.replace("(幹線公車", "[幹線公車").replace(")", "]");
    }
    // When there is a destination, desc is the direction marker followed by it. Without one, only
    // names that contain both fixed markers are rebuilt: hyphens are dropped, the name runs up to
    // and including the marker, and the bracketed rest becomes both destination and desc. Any
    // other route is only logged and gets no desc here.
    if (!r.destinationStopName.equals("")) {
      r.desc = "往" + r.destinationStopName;
    } else {
      if (origName.contains("台灣好行") && origName.contains("線")) {
        origName = origName.replace("-", "");
        r.name = JieStringTools.substringIncludeTo(origName, "線");
        r.destinationStopName = JieStringTools.substringAfterFrom(origName, "線").replace("(", "[").replace(")", "]");
        r.desc = r.destinationStopName;
      } else {
        JiePrint.print("未處理路線 = " + r.name);
      }
    }
    return r;
  }

  public static void getRouteListFailure(String msg, JieResponse response) {
    JiePrint.print("無法載入路線資料：" + msg);
    response.onFailure("無法載入路線資料");
  }

  public static void queryRouteList(final String query, JieResponse response) {
    JieBusKinmenRouteDAO.getRouteList(new JieResponse() {
        @Override
        public void onSuccess(Object data, JiePassObject passObject) {
          // The cast holds because getRouteList only ever succeeds with routeList.
          ArrayList<JieBusRoute> list = (ArrayList<JieBusRoute>) data;
          list = JieBusRouteDAO.queryRouteList(query, list);
          response.onSuccess(list);
        }

        @Override
        public void onFailure(String msg, JiePassObject passObject) {
          response.onFailure(msg);
        }
      });
  }
}
