/*
 * Builds the force-update dialog on the UI thread, stores it in provider.dialog, attaches the
 * dismiss listener before showing, and reports the show event just before show().
 */
package app.dialogs;

import android.app.Activity;

import app.dialog.ForceUpdateDialog;

class ForceUpdateStartRunnable implements Runnable {
    final Activity activity;
    final ForceUpdateProviderImpl provider;

    ForceUpdateStartRunnable(ForceUpdateProviderImpl provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void run() {
        ForceUpdateProviderImpl forceUpdateProvider = provider;
        forceUpdateProvider.dialog = new ForceUpdateDialog(activity);
        provider.dialog.setOnDismissListener(new ForceUpdateDismissListener(this));
        provider.reportShowEvent();
        provider.dialog.show();
    }
}
