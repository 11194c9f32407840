/*
 * Initializes the MIIT SDK with the current application at launch.
 */
package com.common.tasks;

import sdk.MiitManager;

import com.common.common.UserApp;
import com.common.tasker.MainThreadTask;

public class MiitInitTask extends MainThreadTask {
    @Override
    public void run() {
        //miit sdk初始化
        MiitManager.init(UserApp.curApp());
    }
}
