/*
 * Initializes the login manager with the current application as a launch task.
 */
package com.common.tasks;

import com.common.common.login.LoginManager;

import com.common.common.UserApp;
import com.common.tasker.BaseTask;

public class LoginInitTask extends BaseTask {
    // 日志相关
    private String TAG = "Launch" + "-LoginInitTask";

    @Override
    public void run() {
        LoginManager.init(UserApp.curApp());
    }

}
