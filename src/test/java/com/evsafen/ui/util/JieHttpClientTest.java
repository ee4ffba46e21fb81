package com.evsafen.ui.util;

import static com.evsafen.ui.UiTestTools.waitUntil;
import static org.junit.Assert.assertEquals;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JieHttpClientTest {

    @Test
    public void aPageFetchedAfterARedirectUrlRequestFollowsTheRedirect() throws Exception {
        Robolectric.buildActivity(JieActivity.class).setup();
        // A page that moved: /moved answers 302 to /page.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean moved = exchange.getRequestURI().getPath().equals("/moved");
            // body.length counts bytes, not characters: 5 characters of 3 UTF-8 bytes each give
            // 15.
            byte[] body = "宜蘭轉運站".getBytes(StandardCharsets.UTF_8);
            if (moved) exchange.getResponseHeaders().add("Location", "/page");
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(moved ? 302 : 200, moved ? -1 : body.length);
            if (!moved) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/moved";
        List<Object> results = new ArrayList<>();
        JieResponse collect = new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                results.add(data);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                results.add(message);
            }
        };

        // In redirect-URL mode the Location value "/page" is handed back instead of being
        // followed.
        JieHttpClient.get(url, null, collect, JieHttpClient.ENCODING_UTF8, JieHttpClient.TYPE_REDIRECT_URL, JieHttpClient.DEFAULT_TIMEOUT);
        // The callback comes from another thread, so wait for it before the next request.
        waitUntil("redirect", () -> results.size() == 1);
        // A plain get on the same URL must follow the 302 and return the page body, so the
        // redirect mode must not carry over.
        JieHttpClient.get(url, collect);
        waitUntil("page", () -> results.size() == 2);
        server.stop(0);

        // The order holds because each wait finishes before the next request starts.
        assertEquals(List.of("/page", "宜蘭轉運站"), results);
    }
}
