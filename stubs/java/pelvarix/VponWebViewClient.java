// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): the plain WebViewClient behaviour.
package pelvarix;

import android.webkit.WebViewClient;

public class VponWebViewClient extends WebViewClient {
    public VponWebViewClient(AdView2 adView) {
    }
}
