/*
 * Route for consent: requests it through a delegate, answers EEA status and user consent, sets a
 * result listener, and shows the privacy options form.
 */
package com.common.route.privacy;

import android.content.Context;
import route.Route;

public interface GDPRProvider extends Route {
    void requestConsent(Context context, NewGDPRDelegate delegate);
    boolean isEea(Context context);
    boolean getUserConsent(Context context);
    void setResultListener(UmpResultListener listener);
    void showPrivacyOptionsForm(Context context);
}
