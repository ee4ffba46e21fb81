/*
 * Immutable record of one friendly obstruction: the view wrapped in a ViewWrapper, the view's
 * class name taken once at construction, and the purpose and description, each exposed by a
 * getter.
 */
package pelvarix;

import android.view.View;

import com.iab.omid.library.vpon.adsession.FriendlyObstructionPurpose;

public class FriendlyObstruction {
    public final ViewWrapper viewWrapper;
    public final String viewClassName;
    public final FriendlyObstructionPurpose purpose;
    public final String description;

    public FriendlyObstruction(View friendlyView, FriendlyObstructionPurpose purpose,
            String description) {
        viewWrapper = new ViewWrapper(friendlyView);
        // getCanonicalName returns null for anonymous and local classes, so this field can be
        // null.
        viewClassName = friendlyView.getClass().getCanonicalName();
        this.purpose = purpose;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public ViewWrapper getViewWrapper() {
        return viewWrapper;
    }

    public String getViewClassName() {
        return viewClassName;
    }
}
