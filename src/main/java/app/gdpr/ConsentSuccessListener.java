/*
 * Handles a successful consent information refresh: it cancels the request timer, reports the
 * refresh duration, saves the consent state, then lets the consent library show the form if
 * needed, handing on to ConsentFormDismissedListener.
 */
package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    final UmpHelper helper;
    final Handler handler;
    final long startTime;
    final ConsentInformation information;
    final Context context;
    final NewGDPRDelegate delegate;

    ConsentSuccessListener(UmpHelper helper, Handler handler, long startTime, ConsentInformation information, Context context, NewGDPRDelegate delegate) {
        this.helper = helper;
        this.handler = handler;
        this.startTime = startTime;
        this.information = information;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        helper.log("onConsentInfoUpdateSuccess ");
        // Removing every pending message cancels the 3000 ms timeout, so a refresh that answers in
        // time never also completes with "Timeout".
        handler.removeCallbacksAndMessages(null);
        double d = System.currentTimeMillis() - startTime;
        helper.reportRequestDuration(d, true);
        boolean eea = information.isConsentFormAvailable();
        helper.saveConsent(eea, context, 0);
        // saveConsent has just set consentString from preferences, so this holds only when no
        // purpose string was stored yet; a first launch with a form available and a live activity
        // reports ump_show 1.
        if (TextUtils.isEmpty(helper.consentString)) {
            if (information.isConsentFormAvailable()) {
                if (context != null && !((Activity) context).isFinishing()) {
                    helper.reportUmpShow(1);
                }
            }
        }

        // The cast holds because requestConsent builds this listener only for an Activity context;
        // this still runs after a timeout, which only stops the delegate call.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) context, new ConsentFormDismissedListener(this));
    }
}
