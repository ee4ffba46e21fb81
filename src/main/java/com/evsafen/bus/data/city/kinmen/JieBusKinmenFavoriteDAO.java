/*
 * Fills in live arrival text for a list of favourite stops. getFavoriteStatus puts every
 * favourite's routeId into one estimate-time query. On a reply, parseFavoriteStatus reads each
 * favourite's route array from the JSON, and updateFavoriteStopStatus sets stopStatus from the
 * first entry that matches its direction and stop name. The caller's list is updated in place, and
 * that same list goes to response.onSuccess. HTTP failures and parse exceptions both go through
 * getFavoriteStatusFailure, which logs the detail and sends a fixed message.
 */
package com.evsafen.bus.data.city.kinmen;

import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieBusKinmenFavoriteDAO {
  public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
    // Each id is followed by a comma, so routes A and B give "A,B,". Duplicate ids are kept.
    String routeIds = "";
    for (JieBusFavorite f : favoriteList) {
      routeIds += f.routeId + ",";
    }
    String url = "http://163.29.110.218/xmlbus3/getestimatetime.json?routeids=" + routeIds;
    JiePrint.print(url);
    JieHttpClient.get(url, new JieResponse() {
      @Override
      public void onSuccess(Object data, JiePassObject passObject) {
        try {
          // Any exception while parsing turns the whole call into a failure, so no partial list is
          // sent.
          ArrayList<JieBusFavorite> ret = parseFavoriteStatus(favoriteList, data.toString());
          response.onSuccess(ret);
        } catch (Exception e) {
          getFavoriteStatusFailure(e.getLocalizedMessage(), response);
        }
      }

      @Override
      public void onFailure(String msg, JiePassObject passObject) {
        getFavoriteStatusFailure(msg, response);
      }
    });
  }

  public static ArrayList<JieBusFavorite> parseFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, String json) throws Exception {
    JieJSONObject jsonObj = new JieJSONObject(json);
    for (int i = 0; i < favoriteList.size(); i++) {
      JieBusFavorite favorite = favoriteList.get(i);
      favorite = updateFavoriteStopStatus(favorite, jsonObj);
      favoriteList.set(i, favorite);
    }
    return favoriteList;
  }

  private static JieBusFavorite updateFavoriteStopStatus(JieBusFavorite favorite, JieJSONObject jsonObj) throws Exception {
    // A favourite with no matching entry keeps the stopStatus it already had.
    ArrayList<JieJSONObject> list = jsonObj.getJSONArrayList(favorite.routeId);
    for (JieJSONObject j : list) {
      // Stops are matched by name in the favourite's direction (GoBack 1 is go, 0); the first
      // such entry wins.
      if (favorite.stopDirection == (j.getInt("GoBack") == 1 ? 0 : 1) && favorite.stopName.equals(j.getString("StopName"))) {
        // A numeric Value is turned into display text by JieBusKinmenTableDAO.getStatus. Otherwise
        // comeTime is shown, or the fixed fallback label when comeTime is empty.
        if (JieObjectTools.isNumeric(j.getString("Value"))) {
          favorite.stopStatus = JieBusKinmenTableDAO.getStatus(j.getInt("Value"));
        } else {
          favorite.stopStatus = j.getString("comeTime");
          if (favorite.stopStatus.equals("")) {
            favorite.stopStatus = "未發車";
          }
        }
        break;
      }
    }
    return favorite;
  }

  private static void getFavoriteStatusFailure(String msg, JieResponse response) {
    JiePrint.print("無法取得公車動態：" + msg);
    response.onFailure("無法取得公車動態");
  }
}
