// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.content.Context;

import com.iab.omid.library.vpon.adsession.media.PlayerState;

// Passes the player's state changes on to the OM session controller.
public class OmidBridgeHandler implements AdContext {
    public final MediaTracker.SessionController controller;

    public OmidBridgeHandler(Context context, MediaTracker.SessionController controller, OmidScriptSource omidScript) {
        this.controller = controller;
    }

    public void onPlayerStateChanged(PlayerState playerState) {
        if (controller != null) {
            controller.onPlayerStateChange(playerState);
        }
    }

    public void onDismissed() {
    }
}
