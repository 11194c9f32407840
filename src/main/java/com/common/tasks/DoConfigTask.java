/*
 * Runs the SDK manager's update check between two debug log lines that mark its start and end.
 */
package com.common.tasks;

import sdk.BaseSdkManager;

import com.common.common.utils.LogUtils;
import com.common.tasker.BaseTask;

public class DoConfigTask extends BaseTask {
    // 日志相关
    public static final String TAG = "Launch" + "-DoConfigTask";
    
    @Override
    public void run() {
        LogUtils.logDebug(TAG, "开始检查更新");
        //...检查更新
        BaseSdkManager.checkUpdate();
        LogUtils.logDebug(TAG, "结束检查更新");

    }
}
