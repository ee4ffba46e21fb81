// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): no OM script is loaded from the URL.
package pelvarix;

public class OmidScriptSource {
    public OmidScriptSource(String url) {
    }
}
