/*
 * Handles the retry button of the re-login failure dialog by starting another re-login with the
 * dialog enabled and the same caller callback.
 */
package com.common.common.login;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ReLoginCallback reLoginCallback;

    RetryClickListener(ReLoginCallback reLoginCallback) {
        this.reLoginCallback = reLoginCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ReLoginCallback relogin = reLoginCallback;
        relogin.loginManager.reLogin(true, relogin.callback);
    }
}
