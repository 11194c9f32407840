/*
 * Task that runs the ads manager's all-process init on the application context.
 */
package com.common.tasks;

import android.app.Application;
import android.content.Context;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AppContextHolder;
import com.common.tasker.NoopTask;

public class AdsInitTask extends NoopTask {

    private String TAG = "Launch-AdsManagerInitTask";

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        // Falls back to the current app when the holder has no context.
        if (context == null) {
            context = UserApp.curApp();
        }
        // Skips the init when the context is not an Application; a null fallback also fails this
        // check.
        if (context instanceof Application) {
            AdsManagerHelper.getInstance().initAdsInAllProcess((Application) context);
        }
    }
}
