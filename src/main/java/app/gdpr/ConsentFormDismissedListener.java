/*
 * Finishes a consent request once the consent form closes: it saves the consent data as a form
 * result, sends the stored region flag to GameConsentBridge, then completes the delegate.
 */
package app.gdpr;

import androidx.annotation.Nullable;

import com.common.game.GameConsentBridge;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    final ConsentSuccessListener successListener;

    ConsentFormDismissedListener(ConsentSuccessListener successListener) {
        this.successListener = successListener;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        successListener.helper.log("onConsentFormDismissed ");
        // Type 1 reports a launcher result only when the string saved before the form was empty,
        // so only a form that wrote the first purpose string is reported.
        successListener.helper.saveConsent(successListener.information.isConsentFormAvailable(), successListener.context, 1);
        GameConsentBridge.onRequestLocationInEeaOrUnknown(successListener.helper.isEea(successListener.context));
        // If the 3000 ms timer in requestConsent already fired, the delegate was completed with
        // "Timeout", so it is not completed a second time.
        if (!successListener.helper.timedOut) {
            successListener.delegate.onComplete(0, 0, "onConsentFormDismissed");
        }
    }
}
