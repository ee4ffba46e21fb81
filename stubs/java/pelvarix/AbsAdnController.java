// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): requests never fill and no tracking is sent.
package pelvarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsAdnController implements AdView2 {
    // Controllers handed to VponAdActivity, by slot id.
    public static final Map<String, AbsAdnController> controllers = new HashMap<>();

    public final WeakReference<Context> contextRef;
    public final String tag;
    public Activity activity;
    public View adView;
    public AdConfig adData;
    public boolean adReady;
    public boolean checkViewability;
    public double exposure;
    public boolean destroyed;
    public AbstractExposureListener exposureTracker;
    public MediaTracker measureController;
    public ContentListener contentListener;
    public List<View> exposedViews = new ArrayList<>();
    public List<VponObstructView> obstructViews = new ArrayList<>();
    public List<VponObstructView> friendlyObstructs = new ArrayList<>();

    public AbsAdnController(Context context, String slotId) {
        this.contextRef = new WeakReference<>(context);
        this.tag = slotId;
    }

    public abstract String getAdType();

    public Context getContext() {
        return contextRef.get();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public boolean isActive() {
        return !destroyed;
    }

    public static void putController(String slotId, AbsAdnController controller) {
        controllers.put(slotId, controller);
    }

    // No ad is ever served.
    public void requestAd(AdRequestAdapter adapter, AdViewEvents.Callback callback) {
        onAdError(VponAdRequest.VponErrorCode.NO_FILL);
    }

    public void onAdReceived(AdConfig adData) {
        this.adData = adData;
    }

    public void onAdError(VponAdRequest.VponErrorCode errorCode) {
        if (errorCode != null) {
            AdLogger.warn("AbsAdnController", tag + ": " + errorCode);
        }
    }

    public boolean hasAdData() {
        return adData != null;
    }

    public MediaTracker getMeasureController() {
        return measureController;
    }

    public void attachView(View view) {
        this.adView = view;
    }

    public void enableVisibilityMonitor(boolean doEnable) {
        if (adView == null || exposureTracker == null) {
            return;
        }
        ViewTreeObserver observer = adView.getViewTreeObserver();
        if (doEnable) {
            observer.addOnGlobalLayoutListener(exposureTracker);
            observer.addOnScrollChangedListener(exposureTracker);
        } else {
            observer.removeOnGlobalLayoutListener(exposureTracker);
            observer.removeOnScrollChangedListener(exposureTracker);
            exposureTracker.stopMeasure();
        }
    }

    public void onVisible() {
        onImpression();
    }

    // Impression tracking is not sent.
    public void onImpression() {
    }

    // Click tracking is not sent, so there is no click URL to fill in.
    public void applyClickCoordinates(String x, String y) {
    }

    public void handleClick() {
    }

    public void openLink(String url) {
        Context context = getContext();
        if (context != null && url != null && !url.isEmpty()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void resetState() {
        adReady = false;
        checkViewability = false;
        exposure = 0;
    }

    public void destroy() {
        destroySilence();
    }

    public void destroySilence() {
        enableVisibilityMonitor(false);
        if (measureController != null) {
            measureController.finishSession();
        }
        destroyed = true;
    }
}
