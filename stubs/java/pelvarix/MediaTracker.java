// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.view.View;

import com.evrerio.pojo.VponObstructView;
import com.iab.omid.library.vpon.adsession.media.InteractionType;
import com.iab.omid.library.vpon.adsession.media.PlayerState;

import java.util.List;

public interface MediaTracker {
    boolean isEnabled();

    boolean isSessionController();

    void setStringValid(boolean valid);

    void setObstructViews(List<VponObstructView> views);

    void addObstructViews(List<VponObstructView> views);

    void clearObstructViews();

    void prepareSession();

    void registerAdView(View adView);

    boolean isAdViewRegistered();

    void startSession();

    boolean isSessionStarted();

    void fireLoaded();

    void fireImpression();

    void finishSession();

    // Media events of the session, as reported by the player.
    interface SessionController {
        void onStart(float duration, float volume);

        void onFirstQuartile();

        void onMidpoint();

        void onThirdQuartile();

        void onComplete();

        void onPause();

        void onResume();

        void onBufferStart();

        void onBufferFinish();

        void onVolumeChange(long volume);

        void onPlayerStateChange(PlayerState playerState);

        void onUserInteraction(InteractionType interactionType);

        void adUserInteraction(InteractionType interactionType);
    }
}
