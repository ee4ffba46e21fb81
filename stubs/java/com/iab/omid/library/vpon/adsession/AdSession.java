// Stand-in for the OM SDK bundled with the Vpon ad SDK (no registry serves it): measures and sends nothing.
package com.iab.omid.library.vpon.adsession;

import android.view.View;

public abstract class AdSession {
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new a();
    }

    public abstract String getAdSessionId();

    public abstract void registerAdView(View adView);

    public abstract void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String description);

    public abstract void start();

    public abstract void finish();
}
