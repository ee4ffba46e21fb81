/*
 * Finds bus stops near a location by scanning the shared route source text without parsing it as
 * JSON. The text is split at every stopId key. A piece is kept only if it contains the cut
 * latitude and longitude strings of the location's grid cell or a neighbouring cell. For the
 * pieces that pass, x and y are read and the distance is measured with JieLocationTools. Stops
 * within 1.0 are added once per name and returned sorted by distance, and any exception ends in
 * getNearStopListFailure.
 */
package com.evsafen.bus.data.city.kinmen;

import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.Locale;

public class JieBusKinmenStopDAO {
  public static void getNearStopList(final JieLocation location, JieResponse response) {
    JieBusKinmenRouteDAO.getSourceData(new JieCallback() {
      @Override
      public void onComplete(Object data, JiePassObject passObject) {
        try {
          ArrayList<JieBusStop> ret = parseNearStopList(location, data.toString());
          response.onSuccess(ret);
        } catch (Exception e) {
          getNearStopListFailure(e.getLocalizedMessage(), response);
        }
      }
    });
  }

  private static ArrayList<JieBusStop> parseNearStopList(final JieLocation location, String sourceData) throws Exception {
    ArrayList list = new ArrayList<>();
    // Coordinates are cut to two decimals. For example, lat 24.436 gives "24.43", plus "24.44"
    // and "24.42" for the neighbouring cells. Locale.US keeps the dot that the JSON text uses.
    String lat = String.format(Locale.US, "%.2f", Math.floor(location.lat * 100) / 100);
    String latPlus = String.format(Locale.US, "%.2f", Double.parseDouble(lat) + 0.01);
    String latMinus = String.format(Locale.US, "%.2f", Double.parseDouble(lat) - 0.01);
    String lng = String.format(Locale.US, "%.2f", Math.floor(location.lng * 100) / 100);
    String lngPlus = String.format(Locale.US, "%.2f", Double.parseDouble(lng) + 0.01);
    String lngMinus = String.format(Locale.US, "%.2f", Double.parseDouble(lng) - 0.01);
    // Each piece after the first holds the text that follows one stopId, so that stop's x, y and
    // name are read from the piece alone.
    String[] stopStrArr = sourceData.split("\"stopId\":");
    for (String stopStr : stopStrArr) {
      // Quick text pre-filter: keep only stops whose coordinates share the cut lat/lng (±0.01)
      if (!stopStr.contains(lat) && !stopStr.contains(latPlus) && !stopStr.contains(latMinus)) {
        continue;
      }
      if (!stopStr.contains(lng) && !stopStr.contains(lngPlus) && !stopStr.contains(lngMinus)) {
        continue;
      }
      // y is read up to the closing brace and stripped of line breaks, and x is read up to the
      // next comma. A piece without these fields throws, and the whole lookup fails.
      double stopLat = Double.parseDouble(JieStringTools.removeAllNextLine(JieStringTools.substringAfterFromTo(stopStr, "\"y\":", "}")));
      double stopLng = Double.parseDouble(JieStringTools.substringAfterFromTo(stopStr, "\"x\":", ","));
      double distance = JieLocationTools.getDistanceBetween(location.lat, location.lng, stopLat, stopLng);
      // The limit is 1.0 in whatever unit getDistanceBetween returns. The text filter above only
      // cuts down how many pieces are measured.
      if (distance <= 1.0) {
        // The name goes through decodeUnicode before the empty check and the duplicate check, so
        // escaped and plain spellings compare alike.
        String stopName = JieStringTools.decodeUnicode(JieStringTools.substringAfterFromTo(stopStr, "\"name\":\"", "\""));
        if (!stopName.equals("")) {
          // A stop name that appears on several routes is added once, with the coordinates and
          // distance of the first piece that passed.
          if (JieArrayListTools.getObjectByKey("name", stopName, list) == null) {
            JieBusStop s = new JieBusStop();
            s.city = "KinmenCounty";
            s.name = stopName;
            s.lat = stopLat;
            s.lng = stopLng;
            s.distance = distance;
            list.add(s);
          }
        }
      }
    }
    // The result is sorted on the distance field of each JieBusStop.
    return (ArrayList<JieBusStop>) JieArrayListTools.orderByKeyList("distance", list);
  }

  private static void getNearStopListFailure(String msg, JieResponse response) {
    JiePrint.print("無法取得站牌資料：" + msg);
    response.onFailure("無法取得站牌資料");
  }
}
