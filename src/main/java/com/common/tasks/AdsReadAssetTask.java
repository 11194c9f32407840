/*
 * Conditional task that runs the all-process ads init and then the regular ads init, both on the
 * current application, then logs completion.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.ConditionalTask;

public class AdsReadAssetTask extends ConditionalTask {

    private String TAG = "Launch-AdsReadAssetTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsInAllProcess(UserApp.curApp());
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        LogUtils.log(TAG, "AdsReadAssetTask finish ");
    }
}
