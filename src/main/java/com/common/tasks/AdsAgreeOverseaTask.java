/*
 * Task whose run initializes ads with the current application and logs the thread it ran on; it
 * shares its log tag with AdsAgreeTask.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.NoopTask;

public class AdsAgreeOverseaTask extends NoopTask {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        LogUtils.log(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
