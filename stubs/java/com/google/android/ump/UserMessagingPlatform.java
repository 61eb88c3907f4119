// Stand-in for the User Messaging Platform's com.google.android.ump.UserMessagingPlatform: the
// privacy options form is shown (logged under tag UserMessagingPlatform) and dismissed at once,
// without an error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UserMessagingPlatform", "privacy options form shown over " + activity.getClass().getName());
        listener.onConsentFormDismissed(null);
    }
}
