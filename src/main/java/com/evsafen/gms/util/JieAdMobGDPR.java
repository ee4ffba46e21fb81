/*
 * Runs the User Messaging Platform consent flow once per process. It first requests a consent
 * status update, then loads and shows the consent form when the platform says one is needed, and
 * reports the outcome to the caller as a string. The flag and the ConsentInformation are static,
 * so all callers share them and only the first call does any work.
 */
package com.evsafen.gms.util;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * GDPR consent check
 */
public class JieAdMobGDPR {

    private static ConsentInformation consentInformation;
    /**
     * The flag is set before the asynchronous request starts. A second call made while the first
     * is still pending, or any later call, returns at once without invoking its callback.
     */
    private static Boolean isChecked = false;

    public static void check(JieActivity activity, JieCallback callback) {
        if (!isChecked) {
            isChecked = true;
            // Marks the user as not under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
                        // This runs only after the status update succeeds. If no form is required,
                        // the listener fires with a null error, which is reported as Success.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                loadAndShowError -> {
                                    if (loadAndShowError != null) {
                                        // Both failure paths report the error code and message
                                        // joined as code: message. For example, code 2 with the
                                        // message timeout becomes 2: timeout.
                                        callback.onComplete(String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                                    } else {
                                        callback.onComplete("Success");
                                    }
                                }
                        );
                    },
                    requestConsentError -> {
                        callback.onComplete(String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                    });
        }
    }
}
