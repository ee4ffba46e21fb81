// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): answers from the app's granted permissions.
package pelvarix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public class LocationScorer {
    public final WeakReference<Context> contextRef;

    public LocationScorer(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public boolean hasPhoneStatePermission() {
        return isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasWifiStatePermission() {
        return isGranted(Manifest.permission.ACCESS_WIFI_STATE);
    }

    public boolean hasNetworkStatePermission() {
        return isGranted(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public boolean hasAccountsPermission() {
        return isGranted(Manifest.permission.GET_ACCOUNTS);
    }

    public boolean isGranted(String permission) {
        Context context = contextRef.get();
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
