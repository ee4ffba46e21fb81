// Stand-in for the Vpon ad SDK's Pelvarix wrapper types (no registry serves it).
package com.pelvarix.ads;

public final class PelvarixAdSize {
    public static final PelvarixAdSize BANNER = new PelvarixAdSize();
    public static final PelvarixAdSize SMART_BANNER = new PelvarixAdSize();
    public static final PelvarixAdSize IAB_BANNER = new PelvarixAdSize();
    public static final PelvarixAdSize IAB_MRECT = new PelvarixAdSize();
    public static final PelvarixAdSize IAB_LEADERBOARD = new PelvarixAdSize();

    private PelvarixAdSize() {
    }
}
