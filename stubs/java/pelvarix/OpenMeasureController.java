// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): its OM sessions measure nothing.
package pelvarix;

import android.content.Context;

import com.evrerio.pojo.VponObstructView;
import com.iab.omid.library.vpon.adsession.media.InteractionType;

import java.util.ArrayList;
import java.util.List;

public class OpenMeasureController extends AbsOmController {
    public final List<TrackingEntry> entries;
    public final boolean isVideoAd;

    public OpenMeasureController(Context context, List<TrackingEntry> entries, boolean isVideoAd) {
        super(context, true);
        this.entries = entries;
        this.isVideoAd = isVideoAd;
    }

    @Override
    public boolean isSessionController() {
        return true;
    }

    @Override
    public void addObstructViews(List<VponObstructView> views) {
        if (obstructViews == null) {
            obstructViews = new ArrayList<>();
        }
        obstructViews.addAll(views);
    }

    @Override
    public void prepareSession() {
        if (enabled && adSession == null) {
            adSession = omHelper.createNativeSession(entries, isVideoAd);
        }
    }

    @Override
    public boolean isAdViewRegistered() {
        return adViewRegistered;
    }

    @Override
    public void fireLoaded() {
        adLoaded = true;
    }

    @Override
    public void adUserInteraction(InteractionType interactionType) {
        onUserInteraction(interactionType);
    }
}
