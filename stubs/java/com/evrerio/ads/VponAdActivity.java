// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.app.Activity;

// Fullscreen ads never come, so this activity shows nothing.
public class VponAdActivity extends Activity {
}
