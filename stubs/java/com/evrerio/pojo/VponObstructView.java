// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.pojo;

import android.view.View;

import com.evrerio.ads.VponAdRequest;

// The app only reads these from its lists of obstructing views; nothing here builds one.
public class VponObstructView {
    private View obstructView;
    private VponAdRequest.FriendlyObstructionPurpose purpose;
    private String description;

    public View getObstructView() {
        return obstructView;
    }

    public VponAdRequest.FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getDescription() {
        return description;
    }
}
