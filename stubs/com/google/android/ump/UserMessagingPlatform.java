// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump): the consent request, the consent form and
// the privacy options form. The user counts as outside the EEA (no form required) unless setUserInEea(true) is called
// (a test's own switch). In the EEA a plain dialog asks for consent until the user answered once; the answer is
// written to the default SharedPreferences under the IAB TCF keys, as the SDK does.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class UserMessagingPlatform {

    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_NOT_REQUIRED = 1;
    private static final int STATUS_REQUIRED = 2;
    private static final int STATUS_OBTAINED = 3;
    /** The TCF purposes the form asks for, one character each in IABTCF_PurposeConsents. */
    private static final int PURPOSE_COUNT = 10;

    private static volatile boolean userInEea;
    private static Info info;

    private UserMessagingPlatform() {
    }

    /** Where the stand-in places the user; false (outside the EEA) until set. */
    public static void setUserInEea(boolean inEea) {
        userInEea = inEea;
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (info == null) {
            info = new Info(context.getApplicationContext());
        }
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Info information = (Info) getConsentInformation(activity);
        if (information.status == STATUS_REQUIRED) {
            activity.runOnUiThread(() -> showForm(activity, information, listener));
        } else {
            post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Info information = (Info) getConsentInformation(activity);
        if (userInEea) {
            activity.runOnUiThread(() -> showForm(activity, information, listener));
        } else {
            post(() -> listener.onConsentFormDismissed(new FormError(1, "Privacy options form is not required.")));
        }
    }

    private static void showForm(Activity activity, Info information, ConsentForm.OnConsentFormDismissedListener listener) {
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            information.saveAnswer(which == DialogInterface.BUTTON_POSITIVE);
            listener.onConsentFormDismissed(null);
        };
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("This app and its partners use your data to show personalised ads and measure them.")
                .setCancelable(false)
                .setPositiveButton("Consent", answer)
                .setNegativeButton("Do not consent", answer)
                .show();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Info implements ConsentInformation {
        private final SharedPreferences prefs;
        int status = STATUS_UNKNOWN;

        Info(Context context) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener successListener,
                                             OnConsentInfoUpdateFailureListener failureListener) {
            post(() -> {
                if (activity == null || activity.isFinishing()) {
                    failureListener.onConsentInfoUpdateFailure(new FormError(1, "The activity is not valid."));
                    return;
                }
                // The parameters, including the under-age tag, are ignored here, while the real
                // SDK takes that tag into account when it decides on consent.
                boolean inEea = userInEea;
                prefs.edit().putInt("IABTCF_gdprApplies", inEea ? 1 : 0).apply();
                if (!inEea) {
                    status = STATUS_NOT_REQUIRED;
                } else if (TextUtils.isEmpty(prefs.getString("IABTCF_PurposeConsents", ""))) {
                    status = STATUS_REQUIRED;
                } else {
                    status = STATUS_OBTAINED;
                }
                successListener.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean isConsentFormAvailable() {
            return status == STATUS_REQUIRED || status == STATUS_OBTAINED;
        }

        /**
         * Every purpose gets the same answer, and only this key and IABTCF_gdprApplies are
         * written, while the real form lets the user choose each purpose and also stores the full
         * TC string under IABTCF_TCString.
         */
        void saveAnswer(boolean consent) {
            StringBuilder purposes = new StringBuilder();
            for (int i = 0; i < PURPOSE_COUNT; i++) {
                purposes.append(consent ? '1' : '0');
            }
            prefs.edit().putString("IABTCF_PurposeConsents", purposes.toString()).apply();
            status = STATUS_OBTAINED;
        }
    }
}
