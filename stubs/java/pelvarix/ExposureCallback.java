// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.graphics.Rect;

public interface ExposureCallback {
    void onExposureChanged(double exposurePercent, Rect visibleRect, Rect layoutRect, Rect adRect);
}
