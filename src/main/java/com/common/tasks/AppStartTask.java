/*
 * Starts the SDK startup sequence, then runs StartupHelper setup with the current application.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.tasker.BaseTask;

public class AppStartTask extends BaseTask {
    // 日志相关
    private String TAG = "Launch" + "-AppStartTask";

    @Override
    public void run() {
        boot.SdkStartup.start();
        startup.StartupHelper.setup(UserApp.curApp());
    }

}
