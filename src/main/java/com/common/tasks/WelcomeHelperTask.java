/*
 * Starts the splash sequence on the welcome activity and keeps the task open until the splash
 * ends. run registers a success/fail callback with WelcomeActRoute and then starts the splash.
 * Either outcome calls GaidSwitch.onSplashFinished and then notifyWaitFinish.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.LogUtils;
import com.common.route.WelcomeActRoute;
import com.common.tasker.Task;

import privacy.GaidSwitch;

public class WelcomeHelperTask extends Task {

    public static final String TAG = "Launch-WelcomeHelperTask";
    /**
     * Set to true only when run finds a welcome activity. waitForNotifyFinish returns this field,
     * so without that activity no wait is requested.
     */
    private boolean canDelayTask = false;

    private void executeNext(boolean isSuccess) {
        UserApp.LogD(TAG, isSuccess ? "onSuccess" : "fail");
        GaidSwitch.onSplashFinished();
        notifyWaitFinish();
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActivityTracker.getInstance().getWelcomeActTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.d("TaskerDispatcher", "Meet condition of skip task，【" + this.mName + "】.");
    }

    @Override
    public void run() {
        ActivityTemplate mActivityTemplate = (ActivityTemplate) ActivityTracker.getInstance().getWelcomeActTemplate();
        if (mActivityTemplate != null) {
            canDelayTask = true;
            // The callback is set before startSplashTask, so it is in place when the splash runs.
            WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                @Override
                public void onSuccess() {
                    executeNext(true);

                }

                @Override
                public void onFail() {
                    executeNext(false);
                }
            });
            WelcomeActRoute.getInstance().startSplashTask();
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
