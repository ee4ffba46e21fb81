// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): reads the active network from ConnectivityManager.
package pelvarix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    public static NetworkMonitor instance;
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    // -1 when there is no connected network.
    public int getConnectionType() {
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
