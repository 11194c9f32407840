/*
 * Initializes Bugly crash reporting through EventReporter with the current application, as a
 * MainThreadTask.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.EventReporter;
import com.common.tasker.MainThreadTask;

public class BuglySDKTask extends MainThreadTask {
    // 日志相关
    private String TAG = "Launch" + "-BuglySDKTask";
    

    @Override
    public void run() {
        EventReporter.initBugly(UserApp.curApp());
    }
}
