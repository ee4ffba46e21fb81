// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewWrapper {
    public final WeakReference<View> viewRef;

    public ViewWrapper(View view) {
        this.viewRef = new WeakReference<>(view);
    }
}
