// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class VponMediaView extends RelativeLayout {
    public VponMediaView(Context context) {
        super(context);
    }
}
