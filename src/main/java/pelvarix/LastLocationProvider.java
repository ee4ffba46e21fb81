/*
 * Returns the device's last known location through one lazily created shared instance. The
 * location provider is chosen from a permission score.
 */
package pelvarix;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.lang.ref.WeakReference;

public final class LastLocationProvider extends DeviceInfoBase {

    public static LastLocationProvider instance;
    public LocationManager locationManager;

    public LastLocationProvider(Context context) {
        // The context is held weakly but dereferenced at once, so it must still be live during
        // construction.
        this.contextRef = new WeakReference<>(context);
        this.locationManager = (LocationManager)this.contextRef.get().getSystemService(Context.LOCATION_SERVICE);
        this.locationPermission = new LocationPermission(this.contextRef.get());
    }

    public static LastLocationProvider getInstance(Context context) {
        // The first caller's context wins, and later contexts are ignored.
        if (instance == null) {
            instance = new LastLocationProvider(context);
        }
        return instance;
    }

    public Location getLastLocation() {
        if (locationManager != null) {
            int score = locationPermission.getScore();
            if (score > 0) {
                AdLogger.debug("VponLocation", "getLastKnownLocation.score-1 : "+ score);
                // A score of 2 or more selects "passive" and a score of 1 selects "network". A
                // score of 0 or below returns null without asking the LocationManager.
                String provider = score >= 2 ? "passive" : "network";
                return locationManager.getLastKnownLocation(provider);
            }
        }
        AdLogger.debug("VponLocation", "getLastKnownLocation.score-0 : "+ 0);
        return null;
    }
}
