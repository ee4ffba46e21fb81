/*
 * Keeps one Android View in a static weak reference, so other code can fetch it later without
 * keeping it from garbage collection.
 */
package com.evrerio.ads;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewManager {
    public static WeakReference<View> storedView;

    public static View getStoredView() {
        // Returns null both when nothing was ever stored and when the view has since been
        // collected.
        if (storedView != null && storedView.get() != null) { return storedView.get(); }
        return null;
    }

    public static void setStoredView(View view) {
        // Each call replaces any earlier view.
        storedView = new WeakReference<View>(view);
    }
}
