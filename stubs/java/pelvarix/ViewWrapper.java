// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): nothing reads the wrapped view back.
package pelvarix;

import android.view.View;

public class ViewWrapper {
    public ViewWrapper(View view) {
    }
}
