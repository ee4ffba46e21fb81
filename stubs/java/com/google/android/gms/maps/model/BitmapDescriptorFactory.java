// Stand-in for Google Maps (no registry serves it here): draws nothing, keeps what the code sets.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // The bitmap is not kept, since nothing draws it here.
        return new BitmapDescriptor();
    }
}
