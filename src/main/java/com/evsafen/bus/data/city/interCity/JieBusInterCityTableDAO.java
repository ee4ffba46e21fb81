/*
 * Fetches the live stop table for an inter-city route, with one HTTP request per direction, and
 * builds a JieBusTable holding the outbound and return stop lists. getTable uses this primary path
 * unless the shared backup-mode flag in JieBusInterCityDAO is set, in which case it uses
 * JieBusInterCityBackupTableDAO. If the primary path fails for any reason other than a blocked
 * connection, it increments the shared backupModeCount and hands the request to the backup DAO.
 * After a primary table is delivered, stops that lack coordinates are filled in by name from a
 * backup table, which is cached per route id in a static map. In that case the response can get a
 * second onSuccess carrying the patched table.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieOKHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusInterCityTableDAO {
    /**
     * Static cache of backup tables keyed by route id, shared by every instance; it is filled only
     * after a successful backup fetch in checkTableStopLocation and is never cleared in this
     * class.
     */
    private static final HashMap<String, JieBusTable> locationTableMap = new HashMap<>();

    /**
     * 取得公車動態，Table。
     */
    public void getTable (final JieBusRoute route, final JieResponse response) {
        if (JieBusInterCityDAO.isBackupMode() == false) {
            getTableByRoute(route, new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {
                    JieBusTable table = (JieBusTable)object;
                    response.onSuccess(table);
                    // The table is delivered before the location check runs, so the caller first
                    // sees the primary data and may later receive the same table again with
                    // coordinates filled in.
                    checkTableStopLocation(table, response);
                }
                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    getTableFailure(message, route, response);
                }
            });
        } else {
            new JieBusInterCityBackupTableDAO().getTable(route, response);
        }
    }

    /**
     * A message containing the blocked-connection marker, the text produced by getTableStopList
     * when the page is blocked, ends with a user-facing failure. Any other message switches this
     * request to the backup DAO and raises the shared counter.
     */
    private static void getTableFailure (String message, JieBusRoute route, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        if (message.contains("連線封鎖")) {
            response.onFailure("伺服器連線中斷\n需切換手機飛航模式重置網路");
        } else {
            JieBusInterCityDAO.backupModeCount++;
            JiePrint.print("使用備用站 JieBusInterCityDAO.backupModeCount = " + JieBusInterCityDAO.backupModeCount);
            new JieBusInterCityBackupTableDAO().getTable(route, response);
        }
    }

    private void getTableByRoute(final JieBusRoute route, final JieResponse response) {
        // Direction 0 is fetched first, and direction 1 is requested only inside its success
        // callback, so the two requests run one after the other and a failure in either one fails
        // the whole table.
        getTableStopList(route, 0, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                final JieBusTable table = new JieBusTable();
                table.route = route;
                table.goStopList = (ArrayList<JieBusStop>)object;
                // table.route is the caller's route object, so these names are written back into
                // it. When both endpoint names are empty, they are taken from the first and last
                // outbound stops: stops A, B, C give departure A and destination C.
                if (table.route.departureStopName.equals("") && table.route.destinationStopName.equals("") && table.goStopList.size() > 0) {
                    table.route.departureStopName = table.goStopList.get(0).name;
                    table.route.destinationStopName = table.goStopList.get(table.goStopList.size()-1).name;
                }
                getTableStopList(route, 1, new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        table.backStopList = (ArrayList<JieBusStop>)object;
                        // This applies when the outbound list was empty. The last return stop
                        // becomes the departure, and the destination stays empty.
                        if (table.route.departureStopName.equals("") && table.backStopList.size() > 0) {
                            table.route.departureStopName = table.backStopList.get(table.backStopList.size()-1).name;
                        }
                        table.route.info = getRouteInfo(route);
                        table.updateTime = JieDateTools.getTodayString();
                        response.onSuccess(table);
                    }
                    @Override
                    public void onFailure(String message, JiePassObject passObject) {
                        response.onFailure(message);
                    }
                });
            }
            @Override
            public void onFailure(String message, JiePassObject passObject) {
                response.onFailure(message);
            }
        });
    }

    /**
     * Builds a small JSON text with three URL fields. The timetable and schematic ids drop the
     * last character of route.id, while the fare id appends "1". For example, id "12345" gives
     * "1234" and "123451". An empty id makes substring throw StringIndexOutOfBoundsException.
     */
    public static String getRouteInfo (JieBusRoute route) {
        String routeId = route.id;
        routeId = routeId.substring(0, routeId.length()-1);
        String ticketRouteId = route.id + "1";
        String timeTable = "https://web.taiwanbus.tw/eBUS/subsystem/TimeTable/TimeTableAPIByWeek.aspx?RouteId=" + routeId;
        timeTable += "&SearchDate=" + JieDateTools.getTodayString("yyyy/MM/dd");
        String routeTicketTable = "https://web.taiwanbus.tw/eBUS/subsystem/ticket/TMSQuery.aspx?routedata=" + ticketRouteId + "&app=true";
        String routeSchematic = "https://web.taiwanbus.tw/MISUploadData/Schematic/file/" + routeId + ".jpg";
        String info = "{";
        info += "\"路線簡圖\":\"" + routeSchematic + "\",";
        info += "\"時刻表\":\"" + timeTable + "\",";
        info += "\"票價表\":\"" + routeTicketTable + "\"";
        info += "}";
        return info;
    }

    /**
     * 取得公車動態，搭車站牌列表。
     */
    public void getTableStopList(final JieBusRoute route, int busDirection, final JieResponse response) {
        // direction 0 maps to key suffix 1, direction 1 to 2, anything else to 0
        int directionTag = 0;
        if (busDirection == 0) {
            directionTag = 1;
        } else if (busDirection == 1) {
            directionTag = 2;
        }
        String tableUrl = "https://www.taiwanbus.tw/eBUSPage/Query/ws/getRData.ashx?type=4";
        // The key is the route id followed by the direction tag, so id "12345" with busDirection 1
        // gives key "123452".
        tableUrl += "&key=" + route.id + directionTag;
        JiePrint.print(tableUrl);
        JieOKHttpClient.get(tableUrl, new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                // A body containing "Blocked Page" is reported with the marker that
                // getTableFailure checks for. Parse exceptions are turned into failures carrying
                // the exception's text.
                if (object.toString().contains("Blocked Page") == false) {
                    try {
                        response.onSuccess(parseTableStopList(route, busDirection, object.toString()));
                    } catch (Exception e) {
                        getTableStopListFailure(String.valueOf(e), response);
                    }
                } else {
                    getTableStopListFailure("連線封鎖", response);
                }
            }
            @Override
            public void onFailure(String message, JiePassObject passObject) {
                getTableStopListFailure(message, response);
            }
        }, 3);
    }

    /**
     * Reads the "data" array into stops tagged with this route's city, id and the requested
     * direction. Entries whose "sid" repeats an earlier one are skipped, so the first occurrence
     * wins.
     */
    private static ArrayList<JieBusStop> parseTableStopList (JieBusRoute route, int direction, String json) throws Exception {
        ArrayList<JieBusStop> list = new ArrayList<>();
        JieJSONObject jieJSONObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> jsonObjectList = jieJSONObject.getJSONArrayList("data");
        for (JieJSONObject object : jsonObjectList) {
            JieBusStop stop = new JieBusStop();
            stop.city = route.city;
            stop.id = object.getString("sid");
            stop.name = object.getString("na");
            stop.lat = checkLocationFormat(object.getString("lat"));
            stop.lng = checkLocationFormat(object.getString("lon"));
            stop.status = object.getString("ptime");
            stop.plateNumber = object.getString("car");
            stop.direction = direction;
            stop.routeId = route.id;
            if (JieArrayListTools.getObjectByKey("id", stop.id, list) == null) {
                list.add(stop);
            }
        }
        return list;
    }

    /**
     * A value without "." becomes 0.0, which checkTableStopLocation treats as a missing location.
     * With more than one dot, only the first two parts are kept, so "121.5.3" gives 121.5, while
     * "25.03" parses as is. Non-numeric text throws NumberFormatException, which the caller turns
     * into a failure.
     */
    private static double checkLocationFormat (String location) {
        double result = 0.0;
        if (location.contains(".")) {
            String[] locationArray = location.split("\\.");
            if (locationArray.length > 2) {
                result = Double.parseDouble(locationArray[0] + "." + locationArray[1]);
            } else {
                result = Double.parseDouble(location);
            }
        }
        return result;
    }

    private static void getTableStopListFailure (String message, JieResponse response) {
        JiePrint.print("無法取得公車動態：" + message);
        response.onFailure(message);
    }

    /**
     * Only the first outbound stop is examined, or the first return stop when the outbound list is
     * empty. If both lists are empty, the table counts as located. When coordinates are present,
     * nothing further is sent.
     */
    private void checkTableStopLocation(final JieBusTable table, final JieResponse response) {
        boolean hasLocation = true;
        if (table.goStopList.size() > 0) {
            if (table.goStopList.get(0).lat == 0.0 && table.goStopList.get(0).lng == 0.0) {
                hasLocation = false;
            }
        } else if (table.backStopList.size() > 0) {
            if (table.backStopList.get(0).lat == 0.0 && table.backStopList.get(0).lng == 0.0) {
                hasLocation = false;
            }
        }
        if (hasLocation == false) {
            // A cached backup table avoids another network request. On a cache miss, a backup
            // failure is only logged and the response is not called again.
            JieBusTable backupTable = locationTableMap.get(table.route.id);
            if (backupTable != null) {
                getTableStopLocation(table, backupTable, response);
            } else {
                new JieBusInterCityBackupTableDAO().getTableByRoute(table.route, new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        JieBusTable backupTable = (JieBusTable)object;
                        locationTableMap.put(table.route.id, backupTable);
                        getTableStopLocation(table, backupTable, response);
                    }
                    @Override
                    public void onFailure(String message, JiePassObject passObject) {
                        JiePrint.print(message);
                    }
                });
            }
        }
    }

    /**
     * Each stop is patched from the backup list of the same direction. getStopLocation changes the
     * stop in place and returns it, so set stores the same object back.
     */
    private void getTableStopLocation(JieBusTable table, JieBusTable backupTable, JieResponse response) {
        // goStopList
        for (int i = 0; i < table.goStopList.size(); i++) {
            JieBusStop stop = getStopLocation(table.goStopList.get(i), backupTable.goStopList);
            table.goStopList.set(i, stop);
        }
        // backStopList
        for (int i = 0; i < table.backStopList.size(); i++) {
            JieBusStop stop = getStopLocation(table.backStopList.get(i), backupTable.backStopList);
            table.backStopList.set(i, stop);
        }
        response.onSuccess(table);
    }

    /**
     * The first backup stop with an equal name supplies the coordinates. A stop with no match
     * keeps its 0.0 values, and stops that share a name all get the same coordinates.
     */
    private JieBusStop getStopLocation(JieBusStop stop, ArrayList<JieBusStop> backupStopList) {
        for (JieBusStop backupStop:backupStopList) {
            if (stop.name.equals(backupStop.name)) {
                stop.lat = backupStop.lat;
                stop.lng = backupStop.lng;
                break;
            }
        }
        return stop;
    }
}
