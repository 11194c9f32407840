/*
 * Logs its start, then asks the DevicePerformanceManager singleton to evaluate the device as one
 * launch task.
 */
package com.common.tasks;

import com.common.common.utils.LogUtils;
import com.common.common.utils.DevicePerformanceManager;
import com.common.tasker.BaseTask;

public class DevicePerformanceTask extends BaseTask {
    private String TAG = "Launch" + "-Game-DevicePerformanceTask";

    @Override
    public void run() {
        LogUtils.logDebug(TAG, "DevicePerformanceTask start !");
        DevicePerformanceManager.getInstance().evaluate();
    }
}
