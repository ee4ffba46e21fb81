// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class DeviceInfoBase {
    public WeakReference<Context> contextRef;
    public LocationScorer scorer;
    public LocationPermission locationPermission;
}
