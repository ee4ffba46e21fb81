// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.graphics.Rect;

public interface ContentListener {
    void start();

    void stop();

    void onExposureChanged(double exposurePercent, Rect visibleRect, Rect maxVisibleRect, Rect screenRect);
}
