/*
 * Loads a bus route's stop table and then its live arrival status. getTable first gets the stops
 * through getTableStop, which cuts the route's records out of a per-city stop JSON read from
 * assets and parses them into go and back lists. Both the raw city text and the parsed table are
 * cached in static maps. The table goes to the caller at once, then getTableStatus fetches arrival
 * estimates through a proxy or from the TDX API with a token and writes them into the same stop
 * objects, so a successful load calls the caller's onSuccess twice.
 */
package com.evsafen.bus.data.city.tdx;

import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.bus.vo.JieBusTable;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;
import java.util.HashMap;

public class JieBusTDXTableDAO {

	/**
	 * Raw stop JSON per city name, filled once per city by getStopSourceData and never cleared.
	 */
	private static final HashMap<String, String> stopSourceDataMap = new HashMap<>();
	/**
	 * Parsed tables keyed by route ID alone, so the same ID in two cities shares one entry; status
	 * updates modify this cached object, so a cache hit returns it with the last statuses already
	 * filled in.
	 */
	private static final HashMap<String, JieBusTable> tablesMap = new HashMap<>();

	public void getTable(final String city, final JieBusRoute route, final JieResponse response) {
		getTable(city,route, response, false);
	}

	public void getTable(final String city, final JieBusRoute route, final JieResponse response, final boolean byHeroku) {
		JieBusTDXTableDAO.getTableStop(city, route, new JieResponse() {
			@Override
			public void onSuccess(Object object, JiePassObject passObject) {
				JieBusTable table = (JieBusTable) object;

				//載入公車路線時直接回傳路線（包含站牌）先，再透過 getTableStatus 取得實時車況/到站資訊
				response.onSuccess(table);

				// Runs only after the stop table has reached the caller, so a status failure
				// arrives as onFailure after that earlier onSuccess.
				getTableStatus(city, table, response, byHeroku);
			}

			@Override
			public void onFailure(String message, JiePassObject passObject) {
				response.onFailure(message);
			}
		}, byHeroku);
	}

	public static void getTableStop(final String city, final JieBusRoute route, final JieResponse response) {
		getTableStop(city, route, response, false);
	}

	public static void getTableStop(final String city, final JieBusRoute route, final JieResponse response, boolean byHeroku) {

		JieBusTable table = tablesMap.get(route.id);

		// A hit skips both the asset read and the parse and answers synchronously.
		if (table != null) {
			response.onSuccess(table);

			return;
		}

		//取得站牌資料：先從車站資料來源快取（若有就直接用），沒有的話再透過到 Assets 檔案讀取（無論是否使用 Heroku）
		JieBusTDXTableDAO.getStopSourceData(city, new JieCallback() {
			@Override
			public void onComplete(Object object, JiePassObject passObject) {
				String stopSourceData = object.toString();

				try {
					//讀取單一路線的站牌後續處理
					String routeStopSourceData = getRouteStopSourceData(route, stopSourceData);
					JieBusTable table = parseTable(route, routeStopSourceData);

					tablesMap.put(route.id, table);
					response.onSuccess(table);
				} catch (Exception e) {
					// Any split, substring or JSON error ends as the generic route-load failure;
					// the detailed message only goes to the log.
					getTableFailure(e.getLocalizedMessage(), response);
				}
			}
		});
	}

	/**
	 * Reads "<city>/BusStop<city>.json" from assets, e.g. city "Taipei" gives
	 * "Taipei/BusStopTaipei.json" with the city name inserted both times.
	 */
	public static void getStopSourceData(final String city, final JieCallback callback) {
		// Cached text answers at once; otherwise the asset read runs in load and the callback
		// fires from complete, after the text is cached.
		String stopSourceData = stopSourceDataMap.get(city);
		if (stopSourceData != null) {
			callback.onComplete(stopSourceData);

			return;
		}

		new JieLoader() {
			private String stopSourceData;

			@Override
			public void load() {
				stopSourceData = JieIOTools.readAssets(city + "/BusStop" + city + ".json");
			}

			@Override
			public void complete() {
				stopSourceDataMap.put(city, stopSourceData);

				callback.onComplete(stopSourceData);
			}

		};
	}

	/**
	 * Builds a JSON array holding only the records for route.id without parsing the whole city
	 * file. The text is split at each "VersionID" key; each piece containing the exact pair
	 * "RouteID":"<id>" is cut after its last comma, closed with "},", and stripped of its leading
	 * text up to "[" for the first piece or "}," for later ones. The final trailing comma is then
	 * replaced by "]". If no piece matches, the result is just "]".
	 */
	public static String getRouteStopSourceData(JieBusRoute route, String stopSourceData) throws Exception {
		String[] sections = stopSourceData.split("\"VersionID\"");

		String newStopSourceData = "[";
		for(int i = 0, length = sections.length; i < length; i++) {
			String section = sections[i];

			if (section.contains("\"RouteID\":\"" + route.id + "\"")) {
				//截掉區段最後一個逗號之後的內容並補上 "}," 以組回單筆 JSON 物件
				String sectionWithEnd = section.substring(0, section.lastIndexOf(",")) + "},";
				newStopSourceData += (i == 0) ? JieStringTools.substringAfterFrom(sectionWithEnd, "[") :JieStringTools.substringAfterFrom(sectionWithEnd, "}," );
			}
		}

		return newStopSourceData.substring(0, newStopSourceData.length() - 1) + "]";
	}

	/**
	 * Expects an array of direction records, each with Direction and a Stops array; Direction 0
	 * fills goStopList and any other value fills backStopList, keeping the order of the Stops
	 * array rather than sorting by StopSequence.
	 */
	public static JieBusTable parseTable(JieBusRoute route, String sourceData) throws Exception {
		JieBusTable table = new JieBusTable();
		table.route = route;

		JieJSONObject object = new JieJSONObject(sourceData);
		ArrayList<JieJSONObject> jsonArrayList = object.getJSONArrayList();

		for (JieJSONObject directionObject : jsonArrayList) {

			int direction = directionObject.getInt("Direction");
			//透過車站資訊的 Direction 0 為往程，1 為返程

			//取得該方向的所有站牌資料
			ArrayList<JieJSONObject> stopJsonArrayList = directionObject.getJSONArrayList("Stops");

			//將站牌列表個別存入 table 的往程/返程 stopList（取決於 Direction）
			for (JieJSONObject stopObject : stopJsonArrayList) {
				JieBusStop stop = new JieBusStop();
				stop.city = route.city;
				stop.id = stopObject.getString("StopID");
				stop.name = stopObject.getObject("StopName").getString("Zh_tw");
				stop.lat = stopObject.getObject("StopPosition").getDouble("PositionLat");
				stop.lng = stopObject.getObject("StopPosition").getDouble("PositionLon");
				stop.direction = direction;
				stop.sequence = stopObject.getInt("StopSequence");
				stop.routeId = route.id;

				if (direction == 0) {
					table.goStopList.add(stop);
				} else {
					table.backStopList.add(stop);
				}
			}
		}

		//起訖名稱皆為空時，以往程的第一站與最後一站為起訖名稱
		if (table.route.departureStopName.equals("") && table.route.destinationStopName.equals("") && table.goStopList.size() > 0) {
			// This writes into the caller's route object, so the filled names stay on it; they are
			// set only when both names are empty and at least one go stop exists.
			table.route.departureStopName = table.goStopList.get(0).name;
			table.route.destinationStopName = table.goStopList.get(table.goStopList.size() - 1).name;
		}

		return table;
	}

	/**
	 * Logs the detailed message but passes only the fixed text to the caller.
	 */
	public static void getTableFailure(String message, JieResponse response) {
		JiePrint.print("載入公車路線失敗：" + message);

		response.onFailure("載入公車路線失敗");
	}

	public void getTableStatus(final String city, final JieBusTable table, final JieResponse response) {
		getTableStatus(city, table, response, false);
	}

	public void getTableStatus(final String city, final JieBusTable table, final JieResponse response, final boolean byHeroku) {
		getTableStatus(city, table, response, byHeroku, false);
	}

	/**
	 * refreshToken is handed to JieTDXTools.getToken and is true only on the retry after a 401.
	 */
	private void getTableStatus(final String city, final JieBusTable table, final JieResponse response, final boolean byHeroku, boolean refreshToken) {

		//取得該路線站牌的到站動態並回傳至 response（response.onSuccess 會執行兩次：一次為 getTable 的路線站牌，一次為此處加上動態的結果）
		if (byHeroku) {
			// The proxy path sends city and route ID as query parameters and feeds its body to the
			// same parser as the direct API, so it must return the same status array shape.
			String url = "https://bus-proxy.example/TDX_BUS.php?city=" + city + "&query=" + table.route.id;
			JiePrint.print(url);

			JieHttpClient.get(url, new JieResponse() {
				@Override
				public void onSuccess(Object object, JiePassObject passObject) {
					try {
						response.onSuccess(parseTableStatus(table, object.toString()));
					} catch (Exception e) {
						getTableStatusFailure(e.getLocalizedMessage(), response);
					}
				}

				@Override
				public void onFailure(String message, JiePassObject passObject) {
					getTableStatusFailure(message, response);
				}

			}, 5000);
		} else {
			JieTDXTools.getToken(new JieResponse() {
				@Override
				public void onSuccess(Object object, JiePassObject passObject) {
					String token = object.toString();

//					$select 選擇要取得資料的幾個欄位
//					$filter 篩選
//					$format 回傳資料格式
					String url = "https://tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/City/" + city + "?" +
							"$select=PlateNumb,RouteName,RouteID,SubRouteID,StopID,StopName,Direction,StopSequence,StopStatus,EstimateTime,NextBusTime&" +
							"$filter=RouteID%20eq%20%27" + table.route.id + "%27&" +
							"$orderby=EstimateTime%20asc&" + //依 EstimateTime 由小到大排序
							"$top=999999&" +
							"$format=JSON";

					JiePrint.print(url);
					JieHttpClient.get(url, JieTDXTools.getHeadersMap(token), new JieResponse() {
						@Override
						public void onSuccess(Object object, JiePassObject passObject) {
							try {
								response.onSuccess(parseTableStatus(table, object.toString()));
							} catch (Exception e) {
								getTableStatusFailure(e.getLocalizedMessage(), response);
							}
						}

						@Override
						public void onFailure(String message, JiePassObject passObject) {
							// A 401 is retried once with a refreshed token unless
							// JieTDXTools.alreadyUpdatedToken is already set; any other error, or
							// a 401 after that, goes to the failure path.
							if (message.contains("401")) {
								if (!JieTDXTools.alreadyUpdatedToken) {
									getTableStatus(city, table, response, byHeroku, true);
								} else {
									getTableStatusFailure(message, response);
								}
							} else {
								getTableStatusFailure(message, response);
							}
						}

					}, 5000);
				}

				@Override
				public void onFailure(String message, JiePassObject passObject) {
					getTableStatusFailure(message, response);
				}
			}, refreshToken);
		}
	}

	/**
	 * Writes statuses into the table's own stop objects and returns the same table stamped with
	 * the current time. Go stops are matched against Direction 0, back stops against their own
	 * direction value.
	 */
	private JieBusTable parseTableStatus(JieBusTable table, String statusSourceData) throws Exception {
		JieJSONObject object = new JieJSONObject(statusSourceData);
		ArrayList<JieJSONObject> jsonArrayList = object.getJSONArrayList();

		for (int i = 0; i < table.goStopList.size(); i++) {
			JieBusStop stop = table.goStopList.get(i);
			JieBusStop newStop = updateTableStopStatus(stop, 0, jsonArrayList);
			table.goStopList.set(i, newStop);
		}

		for (int i = 0; i < table.backStopList.size(); i++) {
			JieBusStop stop = table.backStopList.get(i);
			JieBusStop newStop = updateTableStopStatus(stop, stop.direction, jsonArrayList);
			table.backStopList.set(i, newStop);
		}

		table.updateTime = JieDateTools.getTodayString();

		return table;
	}

	private JieBusStop updateTableStopStatus(JieBusStop stop, int direction, ArrayList<JieJSONObject> jsonArrayList) throws Exception {
		for (JieJSONObject statusObject : jsonArrayList) {
			// Stops at the first match; with the direct API sorted by EstimateTime ascending, that
			// is the soonest estimate for this stop and direction. A stop with no matching record
			// keeps its previous status.
			if (direction == statusObject.getInt("Direction") && stop.id.equals(statusObject.getString("StopID"))) {
				if (statusObject.contains("PlateNumb")) {
					stop.plateNumber = statusObject.getString("PlateNumb");
				}

				if (statusObject.contains("EstimateTime")) {
					stop.status = getStatus(statusObject.getInt("EstimateTime"));
				} else {
					// Later checks override earlier ones: the StopStatus text, then a NextBusTime
					// shown as HH:mm, then IsLastBus true forcing the last-bus-passed text.
					stop.status = "未發車";
					if (statusObject.contains("StopStatus")) {
						int statusCode = statusObject.getInt("StopStatus");
						if (statusCode == 1) {
							stop.status = "未發車";
						} else if (statusCode == 2) {
							stop.status = "交管不停";
						} else if (statusCode == 3) {
							stop.status = "末班已過";
						} else if (statusCode == 4) {
							stop.status = "未營運";
						}
					}

					if (statusObject.contains("NextBusTime")) {
						stop.status = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(statusObject.getString("NextBusTime"), "yyyy-MM-dd'T'HH:mm:ss"), "HH:mm");
					}

					if (statusObject.contains("IsLastBus"))	 {
						if (statusObject.getBoolean("IsLastBus")) {
							stop.status = "末班已過";
						}
					}
				}

				break;
			}
		}

		return stop;
	}

	public static String getStatus(int second) {
		//公車動態：1 分鐘以內為進站中，2～3 分鐘為將進站，其他為幾分，負數為末班已過
		String status = "";

		if (second >= 0) {
			// second / 60 is integer division before rounding, so 119 seconds gives 1 (進站中), 150
			// gives 2 and 239 gives 3 (both 將進站), and 240 gives "4分".
			int minute = (int) Math.round((double) (second / 60));

			if (minute <= 1) {
				status = "進站中";
			} else if (minute <= 2) {
				status = "將進站";
			} else if (minute <= 3) {
				status = "將進站";
			} else {
				status = minute + "分";
			}
		} else {
			// Any negative estimate maps to the last-bus-passed text.
			status = "末班已過";
		}

		return status;
	}

	/**
	 * Same pattern as getTableFailure: detailed message to the log, fixed live-status text to the
	 * caller.
	 */
	private static void getTableStatusFailure(String message, JieResponse response) {
		JiePrint.print("無法取得公車動態：" + message);

		response.onFailure("無法取得公車動態");
	}

}
