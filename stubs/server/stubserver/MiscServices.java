// Stand-in for the app's other outside services: the config URL (R.string.configURL,
// https://config.evsafen.example/ebusyilan/config.html: the page in stubs/server/config.html), CWA weather
// (opendata.cwa.gov.tw datastore F-C0032-001) and the icon images of house ads and remote menus
// (lh3.googleusercontent.com): a plain one-colour PNG.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class MiscServices {
    /** The app's keys: the placeholders in com.evsafen.weather.data.JieWeatherTaiwanDAO (apiKey, backupApiKey). */
    private static final List<String> CWA_KEYS = Arrays.asList("YOUR_CWA_API_KEY", "YOUR_CWA_BACKUP_API_KEY");
    /** Relative to the Maven project root, where the tests run. */
    private static final File CONFIG = new File("stubs/server/config.html");

    private MiscServices() {
    }

    /** The page in stubs/server/config.html, read on each request so that edits show on the app's next start. */
    static StubServer.Reply config(String path) {
        if (!path.equals("/ebusyilan/config.html")) return StubServer.Reply.text(404, "text/html; charset=utf-8", "<html><body>Not Found</body></html>");
        try {
            return StubServer.Reply.text(200, "text/html; charset=utf-8", Files.readString(CONFIG.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 36-hour forecast of each city or county of TaiwanCityLocationData.json (or of the asked locationName list): warmer
     * in summer and in the south, rain chance varying by place and day.
     */
    static StubServer.Reply weather(String path, String key, String locationNames, List<Map<String, Object>> districts) {
        // Only the two placeholder keys pass and any other key gets 401, whereas the real CWA
        // service accepts the keys it issues.
        if (!CWA_KEYS.contains(key)) return StubServer.Reply.error(401, "Unauthorized");
        if (!path.equals("/api/v1/rest/datastore/F-C0032-001")) return StubServer.Reply.error(404, "Not Found");
        LocalDateTime now = LocalDateTime.now(StubServer.clock);
        LocalDateTime start = now.withHour(now.getHour() / 6 * 6).withMinute(0).withSecond(0).withNano(0);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        double season = Math.cos((now.getMonthValue() - 7) * Math.PI / 6);
        Map<String, Double> cities = new LinkedHashMap<>();
        for (Map<String, Object> d : districts) cities.putIfAbsent((String) d.get("city"), ((Number) d.get("lat")).doubleValue());
        List<Object> locations = new ArrayList<>();
        for (Map.Entry<String, Double> city : cities.entrySet()) {
            if (locationNames != null && !Arrays.asList(locationNames.split(",")).contains(city.getKey())) continue;
            long maxT = Math.round(27 + 5 * season - 1.5 * (city.getValue() - 22.5));
            String[][] values = new String[3][];
            for (int p = 0; p < 3; p++) {
                int pop = Math.floorMod(city.getKey().hashCode() + now.getDayOfYear() * 7 + p * 3, 10) * 10;
                String wx = pop >= 70 ? "陰短暫雨" : pop >= 40 ? "多雲" : pop >= 20 ? "晴時多雲" : "晴天";
                // The middle period is always 3 degrees cooler and MinT always 6 below MaxT; real
                // forecasts have no such fixed steps.
                long max = maxT - (p % 2) * 3;
                String ci = max >= 30 ? "悶熱" : max >= 27 ? "舒適至悶熱" : max >= 20 ? "舒適" : max >= 15 ? "稍有寒意至舒適" : "寒冷";
                values[p] = new String[]{wx, String.valueOf(pop), String.valueOf(max - 6), ci, String.valueOf(max)};
            }
            List<Object> elements = new ArrayList<>();
            String[] names = {"Wx", "PoP", "MinT", "CI", "MaxT"};
            String[] units = {null, "百分比", "C", null, "C"};
            for (int e = 0; e < names.length; e++) {
                List<Object> times = new ArrayList<>();
                for (int p = 0; p < 3; p++) {
                    Map<String, Object> parameter = new LinkedHashMap<>();
                    parameter.put("parameterName", values[p][e]);
                    if (units[e] != null) parameter.put("parameterUnit", units[e]);
                    Map<String, Object> time = new LinkedHashMap<>();
                    time.put("startTime", start.plusHours(12L * p).format(format));
                    time.put("endTime", start.plusHours(12L * p + 12).format(format));
                    time.put("parameter", parameter);
                    times.add(time);
                }
                elements.add(Map.of("elementName", names[e], "time", times));
            }
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("locationName", city.getKey());
            location.put("weatherElement", elements);
            locations.add(location);
        }
        Map<String, Object> records = new LinkedHashMap<>();
        records.put("datasetDescription", "三十六小時天氣預報");
        records.put("location", locations);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", "true");
        body.put("result", Map.of("resource_id", "F-C0032-001"));
        body.put("records", records);
        return StubServer.Reply.json(body);
    }

    /** A 96x96 PNG in one colour taken from the path, so different icons differ. */
    static StubServer.Reply icon(String path) {
        // Every icon is one flat colour from the path's hash, each channel kept in 0x40 to 0xbf;
        // no real image is fetched.
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        int size = 96;
        byte[] pixels = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (1 + 3 * size) + 1 + 3 * x;
                pixels[i] = (byte) (rgb >> 16);
                pixels[i + 1] = (byte) (rgb >> 8);
                pixels[i + 2] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(data)) {
                z.write(pixels);
            }
            chunk(png, "IDAT", data.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new StubServer.Reply(200, "image/png", png.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
