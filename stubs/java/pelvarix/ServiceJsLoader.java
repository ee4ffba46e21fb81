// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): no OM service script is bundled, so there is none to load.
package pelvarix;

import android.content.Context;

public class ServiceJsLoader {
    public ServiceJsLoader(Context context) {
    }

    public String loadServiceJs() {
        return null;
    }
}
