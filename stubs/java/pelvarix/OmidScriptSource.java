// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

public class OmidScriptSource {
    public final String url;

    public OmidScriptSource(String url) {
        this.url = url;
    }
}
