/*
 * Receives the result of a third-party re-login started by LoginManager.reLogin. On failure it
 * first dismisses any dialog the manager still holds. When show is true it builds a non-cancelable
 * retry/exit dialog on the captured activity; otherwise it passes the error code and message to
 * the caller's callback. The retry and exit listeners keep a reference to this object so they can
 * reach the manager, callback and activity.
 */
package com.common.common.login;

import android.app.Activity;
import android.app.AlertDialog;

class ReLoginCallback implements LoginHandler.LoginCallback {
    final LoginManager loginManager;
    final LoginHandler.LoginCallback callback;
    /**
     * Copied from reLogin's b; decides between showing the dialog and forwarding the failure.
     */
    final boolean show;
    /**
     * Activity that was current when reLogin ran, possibly null; the dialog is built on it rather
     * than on whatever is current when the failure arrives.
     */
    final Activity activity;

    ReLoginCallback(LoginManager loginManager, LoginHandler.LoginCallback callback, boolean show, Activity activity) {
        this.loginManager = loginManager;
        this.callback = callback;
        this.show = show;
        this.activity = activity;
    }

    @Override
    public void onLoginFailed(int i, String s) {
        loginManager.log("onLoginFailed");

        if (null != loginManager.loginDialog && loginManager.loginDialog.isShowing()) {
            loginManager.loginDialog.dismiss();
        }

        if (show) {
            // With show true and no live activity, no dialog is shown and callback is not called
            // either.
            if (null != activity && !activity.isFinishing()) {
                // Strings are looked up by name in the app's own package at runtime, so each of
                // these five names must exist there as a string resource.
                String loginTitle = activity.getString(activity.getResources()
                        .getIdentifier("login_title", "string", activity.getPackageName()));

                String loginHint = activity.getString(activity.getResources()
                        .getIdentifier("login_hint", "string", activity.getPackageName()));
                String loginAgain = activity.getString(activity.getResources()
                        .getIdentifier("login_again", "string", activity.getPackageName()));
                String exitapp = activity.getString(activity.getResources()
                        .getIdentifier("exit_app", "string", activity.getPackageName()));
                String loginFailedHint = activity.getString(activity.getResources()
                        .getIdentifier("login_failed_hint", "string", activity.getPackageName()));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setTitle(loginTitle).setMessage(loginHint).
                        setPositiveButton(loginAgain, new RetryClickListener(this)).
                        setNegativeButton(exitapp, new ExitClickListener(this, loginFailedHint));
                // Not cancelable, so back presses and outside taps cannot close it; the user must
                // choose retry or exit.
                builder.setCancelable(false);
                // Stored on the manager so that a later reLogin or failure can dismiss it.
                loginManager.loginDialog = builder.create();
                loginManager.loginDialog.show();
            }
        } else if (null != callback) {
            callback.onLoginFailed(i, s);
        }

    }
}
