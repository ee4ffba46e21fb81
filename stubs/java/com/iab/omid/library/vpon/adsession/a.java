// Stand-in for the OM SDK bundled with the Vpon ad SDK (no registry serves it): measures and sends nothing.
package com.iab.omid.library.vpon.adsession;

import android.view.View;

import com.iab.omid.library.vpon.publisher.AdSessionStatePublisher;

import java.lang.ref.WeakReference;
import java.util.UUID;

// The session behind AdSession.createAdSession.
public class a extends AdSession {
    private final String adSessionId = UUID.randomUUID().toString();
    private final AdSessionStatePublisher adSessionStatePublisher = new AdSessionStatePublisher();
    private WeakReference<View> adViewRef = new WeakReference<>(null);
    private boolean started;
    private boolean finished;

    @Override
    public String getAdSessionId() {
        return adSessionId;
    }

    @Override
    public void registerAdView(View adView) {
        adViewRef = new WeakReference<>(adView);
    }

    @Override
    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String description) {
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void finish() {
        finished = true;
    }

    // the registered ad view
    public View c() {
        return adViewRef.get();
    }

    // running: started and not finished
    public boolean f() {
        return started && !finished;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return adSessionStatePublisher;
    }
}
