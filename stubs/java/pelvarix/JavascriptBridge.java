// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): exposes nothing to page scripts.
package pelvarix;

public class JavascriptBridge {
    public JavascriptBridge(AdView2 adView) {
    }
}
