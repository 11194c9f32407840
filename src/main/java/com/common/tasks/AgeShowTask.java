/*
 * Conditional task that shows the age dialog on the current activity and keeps the task open until
 * the dialog's callback fires. getCanRunCondition picks the host when the tracker is attached and
 * the helper otherwise. run reads the activity from that same source. When an activity is found,
 * canDelayTask becomes true, so waitForNotifyFinish reports a delayed finish, and the callback
 * later calls notifyWaitFinish.
 */
package com.common.tasks;

import android.app.Activity;

import age.AgeHelper;
import com.common.common.utils.LogUtils;
import com.common.route.age.ShowAgeCallBack;
import com.common.tasker.ConditionalTask;

public class AgeShowTask extends ConditionalTask {
    private static final String TAG = "Launch--AgeShowTask";

    /**
     * Stays false when no activity is found, so the task is not held open waiting for a callback.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }

    @Override
    protected boolean getCanRunCondition() {
        if (com.common.common.act.v2.ActivityTracker.getInstance().isAttached()) {
            return com.common.common.act.v2.ActivityTracker.getInstance().getHost() != null;
        } else {
            return com.common.common.act.v2.ActivityTracker.getInstance().getHelper() != null;
        }
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.log("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        final Activity act;
        // Mirrors getCanRunCondition, which checked that the chosen holder is non-null before run
        // is reached.
        if (com.common.common.act.v2.ActivityTracker.getInstance().isAttached()) {
            act = com.common.common.act.v2.ActivityTracker.getInstance().getHost().getAct();
        } else {
            act = com.common.common.act.v2.ActivityTracker.getInstance().getHelper().getAct();
        }
        if (act != null) {
            canDelayTask = true;
            AgeHelper.showAge(act, "2", new ShowAgeCallBack() {
                @Override
                public void ageFinish(String from, Boolean show) {
                    LogUtils.print("GDPR后显示弹窗，关闭回调");
                    // Ends the wait that canDelayTask started once the dialog closes.
                    notifyWaitFinish();
                }
            });
        }
    }
}
