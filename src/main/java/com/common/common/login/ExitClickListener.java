/*
 * Handles the exit button of the re-login failure dialog by showing the stored failure hint, then
 * scheduling the activity finish and process shutdown.
 */
package com.common.common.login;

import android.content.DialogInterface;
import android.os.Handler;

import com.common.common.utils.CacheStore;

class ExitClickListener implements DialogInterface.OnClickListener {
    final ReLoginCallback reLoginCallback;
    final String failedHint;

    ExitClickListener(ReLoginCallback reLoginCallback, String failedHint) {
        this.reLoginCallback = reLoginCallback;
        this.failedHint = failedHint;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CacheStore.getInstance().showHint(reLoginCallback.activity,failedHint);
        // A zero delay still queues the exit behind this click callback, so the hint call runs
        // before shutdown starts.
        new Handler().postDelayed(new ExitRunnable(this), 0);
    }
}
