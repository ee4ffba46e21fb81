// Stand-in for the HTTP services the Yilan program calls (eBus, TDX token and ETA, the config URL, CWA weather, the
// icon images of house ads): one HTTPS server on 127.0.0.1:443 that answers by Host header. The JVM reaches it through
// -Djdk.net.hosts.file=stubs/server/hosts and trusts it through -Djavax.net.ssl.trustStore (see make-cert.sh).
// Tests call start(assetsDir)/stop(); main(assetsDir) runs it stand-alone.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.time.Clock;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** The time every bus status is computed at; tests may fix it. */
    public static volatile Clock clock = Clock.systemDefaultZone();
    /** While true eBus answers 503 with an HTML page, which the DAOs count as failures (then TDX backup mode). */
    public static volatile boolean eBusDown;
    /** While set, eBus route replies leave out the stop with this StopID, as if it were taken off its route. */
    public static volatile String eBusMissingStop;

    private static HttpsServer server;
    private static ExecutorService pool;

    private StubServer() {
    }

    public static synchronized void start(File assetsDir) throws Exception {
        if (server != null) return;
        BusServices bus = new BusServices(assetsDir);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.createContext("/", exchange -> handle(exchange, bus));
        pool = Executors.newCachedThreadPool();
        s.setExecutor(pool);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "src/main/assets"));
        System.out.println("stub server on https://127.0.0.1:443");
    }

    /** Inside a Robolectric JVM the JDK's own TLS breaks once Conscrypt is installed, so Conscrypt serves when present. */
    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keyStore", "target/stub-server/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            context = SSLContext.getInstance("TLS");
        }
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange, BusServices bus) throws IOException {
        Reply reply;
        try {
            // Every host shares this one address, so the Host header with its port stripped picks
            // the service; a missing header or an unlisted host gets a plain 404 here rather than
            // the real service's answer.
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            switch (host) {
                case "www.taiwanbus.tw":
                    reply = bus.ebus(path, query);
                    break;
                case "token-server.example":
                    reply = bus.token(path);
                    break;
                case "tdx.transportdata.tw":
                    reply = bus.eta(path, query, exchange.getRequestHeaders().getFirst("Authorization"));
                    break;
                case "config.evsafen.example":
                    reply = MiscServices.config(path);
                    break;
                case "opendata.cwa.gov.tw":
                    String key = query.getOrDefault("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
                    reply = MiscServices.weather(path, key, query.get("locationName"), bus.districts);
                    break;
                case "lh3.googleusercontent.com":
                    reply = MiscServices.icon(path);
                    break;
                default:
                    reply = Reply.notFound();
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, "text/plain; charset=utf-8", e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return text(404, "text/plain; charset=utf-8", "Not Found");
        }

        /** An API error: {"message": …}. */
        static Reply error(int code, String message) {
            return text(code, "application/json; charset=utf-8", Json.write(Map.of("message", message)));
        }

        static Reply json(Object value) {
            return text(200, "application/json; charset=utf-8", Json.write(value));
        }
    }
}
