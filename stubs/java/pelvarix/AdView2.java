// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;

public interface AdView2 {
    Context getHostContext();

    boolean isActive();

    enum DetectionMode { NONE }

    interface VideoAdListener {
        void fireEnterFullScreen();

        void fireBackButtonClicked();

        void fireExposureChangeEvent(double ratio, Rect visibleRect, Rect maxVisibleRect, Rect screenRect);
    }

    interface WebEventListener {
        void fireExposureChange(double percent, Rect visibleRect, Rect screenRect, Rect viewRect);

        void fireNoticeExpand();

        void fireDeviceReady();

        void fireImpression();

        void fireResume();

        void firePause();

        void fireShow();

        void setBlockLoadImage(boolean block);

        void setLocation(Location location);

        void setPlacementType(String placementType);

        void setVideoType(int videoType);

        void setScreenSize(int width, int height);

        void setMraidEnv(String sdkVersion, String appId, String ifa, boolean limitAdTracking);
    }
}
