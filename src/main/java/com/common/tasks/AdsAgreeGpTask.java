/*
 * Task that runs the ads manager's post-cold-launch init with the application context, then logs
 * the thread that ran it.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

public class AdsAgreeGpTask extends Task {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsAfterColdLaunch(UserApp.curApp().getApplicationContext());
        LogUtils.log(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
