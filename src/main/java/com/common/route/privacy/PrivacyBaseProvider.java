/*
 * Route for the privacy dialog and confirm page, each reporting through a PrivacyDelegate, plus a
 * splash-finished hook and two state queries.
 */
package com.common.route.privacy;

import android.app.Activity;

import com.common.common.managers.PrivacyDelegate;
import route.Route;

public interface PrivacyBaseProvider extends Route {
    void showPrivacyDialog(Activity activity, PrivacyDelegate delegate);
    void enterConfirmPage(Activity activity, PrivacyDelegate delegate);
    void onSplashFinished();
    boolean isEnabled();
    boolean isLimited();
}
