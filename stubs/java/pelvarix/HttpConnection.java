// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): nothing is sent (no ad fills, so there are no tracking URLs).
package pelvarix;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class HttpConnection {
    private HttpConnection() {
    }

    public static HttpConnection create(String userAgent) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        return new HttpConnection();
    }

    public void send(String url, HttpRequest.Config config) {
        if (url == null || url.isEmpty()) {
            return;
        }
        AdLogger.info("HttpConnection", config.name + " not sent: " + url);
    }
}
