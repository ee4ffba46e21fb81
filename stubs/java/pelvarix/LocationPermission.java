// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): scores the app's location permission.
package pelvarix;

import android.Manifest;
import android.content.Context;

public class LocationPermission extends LocationScorer {
    public LocationPermission(Context context) {
        super(context);
    }

    // 2: fine location (passive provider), 1: coarse location (network provider), 0: none.
    public int getScore() {
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return 2;
        }
        return isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ? 1 : 0;
    }
}
