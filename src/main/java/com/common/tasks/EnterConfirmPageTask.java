/*
 * Opens a confirmation page on the top activity during launch and holds the later tasks until its
 * callback runs. The task is skipped when there is no top template. Otherwise run flags itself as
 * waiting and hands the activity to GaidSwitch.
 */
package com.common.tasks;

import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.tasker.BaseTask;

import privacy.GaidSwitch;

/**
 *
 * 在启动图存在时执行，并且需要等待回调执行完成后才能执行后面的任务。
 * 1、 如果没有启动图，是不应该执行的
 * 2、 在回调中，一定需要把notifyWaitFinish() 回调一下，要不然不能执行后面的任务
 */
public class EnterConfirmPageTask extends BaseTask {

    private boolean canDelayTask = false;


    public static final String TAG = "Launch" + "-EnterConfirmPageTask";

    @Override
    protected boolean getCanRunCondition() {
        return ActivityTracker.getInstance().getTopTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.logDebug("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {

        // The top template must be an ActivityTemplate, or this cast throws.
        ActivityTemplate base = (ActivityTemplate) ActivityTracker.getInstance().getTopTemplate();

        if (base != null) {
            // Set before the page opens, so waitForNotifyFinish already returns true. If base were
            // null the flag stays false and nothing waits.
            canDelayTask = true;
            GaidSwitch.enterConfirmPage(base.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int code, String content) {
                    LogUtils.logDebug(TAG, "enterConfirmPage callback");
                    notifyWaitFinish();
                }
            });
        }

    }


    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
