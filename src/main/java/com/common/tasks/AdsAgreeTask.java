/*
 * Task that initializes ads with the current application first. When a tracked activity exists, it
 * initializes ads again with that activity. It logs the running thread at the end.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

public class AdsAgreeTask extends Task {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        // The tracker's helper must be an ActivityTemplate, otherwise this cast throws.
        ActivityTemplate topHolder = (ActivityTemplate) ActivityTracker.getInstance().getHelper();
        // Skips the activity pass when no helper is tracked or the helper holds no activity.
        if (topHolder != null && topHolder.getAct() != null) {
            AdsManagerHelper.getInstance().initAds(topHolder.getAct());
        }
        LogUtils.log(TAG, "initAdsInAllProcess finish " + Thread.currentThread());
    }
}
