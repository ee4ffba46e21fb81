// Stand-in for the bus services the Yilan program calls: eBus www.taiwanbus.tw (getData.ashx?type=41 route list by
// city codes, getRData.ashx?type=4 one route direction's stops with live status), the TDX token server
// (token-server.example TDX_CURRENT_TOKEN.php / TDX_UPDATE_TOKEN.php) and the TDX bus ETA API
// (tdx.transportdata.tw/api/basic/v2/Bus/EstimatedTimeOfArrival/InterCity and /City/{City}).
// Routes, stops and timetables are the app's own assets ({City}/eBusRoute, BusStop, BusSchedule); a bus leaves the
// first stop at each timetable trip and reaches later stops at a pace set by their distance, so every status follows
// from the time of day.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BusServices {
    private static final List<String> CITY_NAMES = Arrays.asList("基隆市", "臺北市", "新北市", "宜蘭縣", "桃園市", "新竹市", "新竹縣",
            "苗栗縣", "臺中市", "彰化縣", "南投縣", "雲林縣", "嘉義市", "嘉義縣", "臺南市", "高雄市", "屏東縣", "花蓮縣", "臺東縣", "澎湖縣", "金門縣", "連江縣");
    private static final String[] CITY_CODES = {"10017", "63000", "65000", "10002", "10003", "10018", "10004", "10005", "66000",
            "10007", "10008", "10009", "10020", "10010", "67000", "64000", "10013", "10015", "10014", "10016", "09020", "09007"};
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final Pattern COMPARISON = Pattern.compile("([\\w/]+)\\s+eq\\s+('(?:[^']|'')*'|[-\\w.]+)");

    private static final class SubRoute {
        String id, routeId, file;
        Object routeName;
        int direction;
        List<Map<String, Object>> stops = new ArrayList<>();
        double[] offsets;                           // minutes from the first stop
        final List<int[]> trips = new ArrayList<>(); // {departure minute of day, ServiceDay bits, bit 0 = Sunday}
    }

    /** The next bus to one stop: its trip of the day, arrival minute of day, and whether it has left the first stop. */
    private static final class Arrival {
        int trip;
        double at;
        boolean departed;
    }

    final List<Map<String, Object>> districts;
    private final List<Map<String, Object>> routes = new ArrayList<>();
    private final Map<String, Set<String>> routeCities = new HashMap<>();
    private final Map<String, SubRoute> subRoutes = new LinkedHashMap<>();
    private volatile String token = newToken();

    BusServices(File assets) throws IOException {
        districts = list(new File(assets, "TaiwanCityLocationData.json"));
        File[] dirs = assets.listFiles(File::isDirectory);
        if (dirs == null) throw new IOException("no assets in " + assets);
        Arrays.sort(dirs);
        for (File dir : dirs) {
            String city = dir.getName();
            for (Map<String, Object> o : list(new File(dir, "BusStop" + city + ".json"))) {
                SubRoute s = new SubRoute();
                s.id = (String) o.get("SubRouteID");
                s.routeId = (String) o.get("RouteID");
                s.routeName = o.get("RouteName");
                s.direction = num(o.get("Direction"));
                s.file = city;
                for (Object stop : (List<?>) o.get("Stops")) s.stops.add(cast(stop));
                s.offsets = offsets(s.stops);
                subRoutes.putIfAbsent(s.id, s);
            }
        }
        for (File dir : dirs) {
            for (Map<String, Object> o : list(new File(dir, "BusSchedule" + dir.getName() + ".json"))) {
                SubRoute s = subRoutes.get((String) o.get("SubRouteID"));
                if (s == null) continue;
                for (Object t : (List<?>) o.get("Timetables")) {
                    Map<String, Object> trip = cast(t);
                    Map<String, Object> days = cast(trip.get("ServiceDay"));
                    int bits = 0;
                    for (int d = 0; d < 7; d++) if (num(days.get(DAYS[d])) == 1) bits |= 1 << d;
                    String time = (String) cast(((List<?>) trip.get("StopTimes")).get(0)).get("DepartureTime");
                    s.trips.add(new int[]{Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5)), bits});
                }
                s.trips.sort(Comparator.comparingInt(a -> a[0]));
            }
            for (Map<String, Object> route : list(new File(dir, "eBusRoute" + dir.getName() + ".json"))) {
                String rno = (String) route.get("rno");
                if (routeCities.containsKey(rno)) continue;
                Set<String> codes = new HashSet<>();
                for (String d : new String[]{"1", "2"}) {
                    SubRoute s = subRoutes.get(rno + d);
                    if (s == null) continue;
                    for (Map<String, Object> stop : s.stops) {
                        int i = CITY_NAMES.indexOf(nearestCity(lat(stop), lng(stop)));
                        if (i >= 0) codes.add(CITY_CODES[i]);
                    }
                }
                routeCities.put(rno, codes);
                routes.add(route);
            }
        }
    }

    StubServer.Reply ebus(String path, Map<String, String> q) {
        if (StubServer.eBusDown) {
            return StubServer.Reply.text(503, "text/html; charset=utf-8", "<html><body><h1>503 Service Unavailable</h1></body></html>");
        }
        String key = q.getOrDefault("key", "");
        if (path.endsWith("/getData.ashx") && "41".equals(q.get("type"))) {
            // key "10002_,0_,10002_,0": the two city codes of the query
            String[] parts = key.split(",");
            String c1 = parts[0].replace("_", "");
            String c2 = parts.length > 2 ? parts[2].replace("_", "") : c1;
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> route : routes) {
                Set<String> codes = routeCities.get((String) route.get("rno"));
                if (codes.contains(c1) && codes.contains(c2)) rows.add(route);
            }
            return StubServer.Reply.json(rows);
        }
        if (path.endsWith("/getRData.ashx") && "4".equals(q.get("type"))) {
            // key = route id + 1 (go) or 2 (back), which is the SubRouteID of the assets
            SubRoute s = subRoutes.get(key);
            List<Object> data = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now(StubServer.clock);
            for (int i = 0; s != null && i < s.stops.size(); i++) {
                Map<String, Object> stop = s.stops.get(i);
                if (stop.get("StopID").equals(StubServer.eBusMissingStop)) continue;
                List<int[]> trips = today(s, now);
                Arrival a = next(s, i, now);
                String ptime;
                String car = "";
                if (trips.isEmpty()) {
                    ptime = "未營運";
                } else if (a == null) {
                    ptime = "末班已過";
                } else if (a.departed) {
                    long m = etaSeconds(a, now) / 60;
                    ptime = m <= 1 ? "進站中" : m <= 3 ? "將進站" : m < 60 ? m + "分" : m / 60 + "時" + String.format("%02d", m % 60) + "分";
                    if (m <= 3) car = plate(s, a.trip);
                } else if (a.trip == 0 && trips.get(0)[0] - minuteOfDay(now) > 60) {
                    ptime = "未發車";
                } else {
                    ptime = String.format("%02d:%02d", (int) a.at / 60 % 24, (int) a.at % 60);
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sid", stop.get("StopID"));
                row.put("na", cast(stop.get("StopName")).get("Zh_tw"));
                row.put("lat", String.valueOf(lat(stop)));
                row.put("lon", String.valueOf(lng(stop)));
                row.put("ptime", ptime);
                row.put("car", car);
                data.add(row);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", data);
            return StubServer.Reply.json(body);
        }
        return StubServer.Reply.notFound();
    }

    StubServer.Reply token(String path) {
        if (path.equals("/TDX_UPDATE_TOKEN.php")) {
            token = newToken();
        } else if (!path.equals("/TDX_CURRENT_TOKEN.php")) {
            return StubServer.Reply.notFound();
        }
        return StubServer.Reply.text(200, "text/plain; charset=utf-8", token);
    }

    StubServer.Reply eta(String path, Map<String, String> q, String authorization) {
        if (!("Bearer " + token).equals(authorization)) {
            return StubServer.Reply.error(401, "Unauthorized");
        }
        String prefix = "/api/basic/v2/Bus/EstimatedTimeOfArrival/";
        String file = path.startsWith(prefix) ? path.substring(prefix.length()) : "";
        if (file.startsWith("City/")) {
            file = file.substring(5);
        } else if (!file.equals("InterCity")) {
            return StubServer.Reply.error(404, "Not Found");
        }
        List<List<String[]>> filter;
        try {
            filter = parseFilter(q.get("$filter"));
        } catch (IllegalArgumentException e) {
            return StubServer.Reply.error(400, e.getMessage());
        }
        LocalDateTime now = LocalDateTime.now(StubServer.clock);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (SubRoute s : subRoutes.values()) {
            if (!s.file.equals(file)) continue;
            for (int i = 0; i < s.stops.size(); i++) {
                Map<String, Object> row = etaRow(s, i, now);
                if (matches(row, filter)) rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(r -> r.containsKey("EstimateTime") ? (Long) r.get("EstimateTime") : Long.MAX_VALUE));
        if (q.containsKey("$top")) rows = rows.subList(0, Math.min(rows.size(), Integer.parseInt(q.get("$top"))));
        return StubServer.Reply.json(rows);
    }

    private Map<String, Object> etaRow(SubRoute s, int i, LocalDateTime now) {
        Map<String, Object> stop = s.stops.get(i);
        Arrival a = next(s, i, now);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("PlateNumb", a != null && a.departed ? plate(s, a.trip) : "");
        row.put("RouteName", s.routeName);
        row.put("RouteID", s.routeId);
        row.put("SubRouteID", s.id);
        row.put("StopID", stop.get("StopID"));
        row.put("StopName", stop.get("StopName"));
        row.put("Direction", s.direction);
        row.put("StopSequence", num(stop.get("StopSequence")));
        // TDX also has StopStatus 2, a stop not served under traffic control, but it never occurs
        // here. Only 4 (no service today), 3 (last bus gone), 0 (on its way, with EstimateTime)
        // and 1 (not yet left, with NextBusTime) are given.
        if (today(s, now).isEmpty()) {
            row.put("StopStatus", 4);
        } else if (a == null) {
            row.put("StopStatus", 3);
        } else if (a.departed) {
            row.put("StopStatus", 0);
            row.put("EstimateTime", etaSeconds(a, now));
        } else {
            row.put("StopStatus", 1);
            row.put("NextBusTime", now.toLocalDate().atStartOfDay().plusSeconds(Math.round(a.at * 60))
                    .atZone(StubServer.clock.getZone()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")));
        }
        return row;
    }

    /** "A eq 'x' and B eq 1 or C eq 'y'" as OR-terms of AND-ed {field, value}; no filter gives one empty term. */
    private static List<List<String[]>> parseFilter(String filter) {
        // Only eq comparisons joined by and/or are read. Parentheses, not, other operators and
        // functions, which the OData $filter of TDX takes, end in a 400 reply here.
        List<List<String[]>> terms = new ArrayList<>();
        if (filter == null || filter.isBlank()) {
            terms.add(new ArrayList<>());
            return terms;
        }
        for (String term : filter.trim().split("\\s+or\\s+")) {
            List<String[]> comparisons = new ArrayList<>();
            for (String comparison : term.trim().split("\\s+and\\s+")) {
                Matcher m = COMPARISON.matcher(comparison.trim());
                if (!m.matches()) throw new IllegalArgumentException("Invalid $filter: " + comparison.trim());
                String value = m.group(2);
                if (value.startsWith("'")) value = value.substring(1, value.length() - 1).replace("''", "'");
                comparisons.add(new String[]{m.group(1), value});
            }
            terms.add(comparisons);
        }
        return terms;
    }

    private static boolean matches(Map<String, Object> row, List<List<String[]>> filter) {
        for (List<String[]> term : filter) {
            boolean all = true;
            for (String[] c : term) {
                Object v = row;
                for (String part : c[0].split("/")) v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
                all &= c[1].equals(String.valueOf(v));
            }
            if (all) return true;
        }
        return false;
    }

    private static List<int[]> today(SubRoute s, LocalDateTime now) {
        int bit = 1 << (now.getDayOfWeek().getValue() % 7);
        List<int[]> trips = new ArrayList<>();
        for (int[] t : s.trips) if ((t[1] & bit) != 0) trips.add(t);
        return trips;
    }

    private static Arrival next(SubRoute s, int stop, LocalDateTime now) {
        List<int[]> trips = today(s, now);
        double t = minuteOfDay(now);
        for (int k = 0; k < trips.size(); k++) {
            double at = trips.get(k)[0] + s.offsets[stop];
            if (at >= t - 0.5) {
                Arrival a = new Arrival();
                a.trip = k;
                a.at = at;
                a.departed = trips.get(k)[0] <= t;
                return a;
            }
        }
        return null;
    }

    private static double minuteOfDay(LocalDateTime now) {
        return now.getHour() * 60 + now.getMinute() + now.getSecond() / 60.0;
    }

    private static long etaSeconds(Arrival a, LocalDateTime now) {
        return Math.max(0, Math.round((a.at - minuteOfDay(now)) * 60));
    }

    private static String plate(SubRoute s, int trip) {
        // TDX reports the bus's real plate, but here it is made up from the route id and the trip
        // index. It always lies between KKA-1000 and KKA-9999 and stays the same for one trip all
        // day.
        return String.format("KKA-%04d", 1000 + Math.floorMod(s.routeId.hashCode() * 31 + trip, 9000));
    }

    /** A bus takes 3 minutes a km between near stops, 1 a km on the long (motorway) legs, and at least 2 a leg. */
    private static double[] offsets(List<Map<String, Object>> stops) {
        double[] offsets = new double[stops.size()];
        for (int i = 1; i < offsets.length; i++) {
            double km = km(lat(stops.get(i - 1)), lng(stops.get(i - 1)), lat(stops.get(i)), lng(stops.get(i)));
            offsets[i] = offsets[i - 1] + Math.max(2, km > 10 ? km : km * 3);
        }
        return offsets;
    }

    private String nearestCity(double lat, double lng) {
        String city = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> d : districts) {
            double km = km(lat, lng, ((Number) d.get("lat")).doubleValue(), ((Number) d.get("lng")).doubleValue());
            if (km < best) {
                best = km;
                city = (String) d.get("city");
            }
        }
        return city;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static double lat(Map<String, Object> stop) {
        return ((Number) cast(stop.get("StopPosition")).get("PositionLat")).doubleValue();
    }

    private static double lng(Map<String, Object> stop) {
        return ((Number) cast(stop.get("StopPosition")).get("PositionLon")).doubleValue();
    }

    private static String newToken() {
        return "stub-" + UUID.randomUUID().toString().replace("-", "");
    }

    private static int num(Object o) {
        return ((Number) o).intValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    /** A JSON array file of objects; a missing file is an empty list. */
    private static List<Map<String, Object>> list(File f) throws IOException {
        List<Map<String, Object>> result = new ArrayList<>();
        if (f.isFile()) {
            for (Object o : (List<?>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))) result.add(cast(o));
        }
        return result;
    }
}
