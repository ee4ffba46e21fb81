// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): nothing is sent.
package pelvarix;

public class HttpRequest {
    public static class Config {
        public final String name;

        public Config(String name, boolean async) {
            this.name = name;
        }
    }
}
