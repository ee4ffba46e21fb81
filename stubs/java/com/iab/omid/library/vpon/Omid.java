// Stand-in for the OM SDK bundled with the Vpon ad SDK (no registry serves it): measures and sends nothing.
package com.iab.omid.library.vpon;

import android.content.Context;

public final class Omid {
    public static void activate(Context context) {
    }
}
