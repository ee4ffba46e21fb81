// Stand-in for the OM SDK bundled with the Vpon ad SDK (no registry serves it): measures and sends nothing.
package com.iab.omid.library.vpon.publisher;

public class AdSessionStatePublisher {
    // foreground state of the app; nothing is published
    public void a(boolean foreground) {
    }
}
