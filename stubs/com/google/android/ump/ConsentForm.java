// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump): the consent form and its dismiss callback.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
