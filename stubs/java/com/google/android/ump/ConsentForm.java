// Stand-in for the User Messaging Platform's com.google.android.ump.ConsentForm (its listener only).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
