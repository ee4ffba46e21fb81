// Stand-in for Google User Messaging Platform (no registry serves it here): no consent form is ever required.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
