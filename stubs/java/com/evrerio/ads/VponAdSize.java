// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

public final class VponAdSize {
    public static final VponAdSize BANNER = new VponAdSize();
    public static final VponAdSize SMART_BANNER = new VponAdSize();
    public static final VponAdSize IAB_BANNER = new VponAdSize();
    public static final VponAdSize IAB_MRECT = new VponAdSize();
    public static final VponAdSize IAB_LEADERBOARD = new VponAdSize();

    private VponAdSize() {
    }
}
