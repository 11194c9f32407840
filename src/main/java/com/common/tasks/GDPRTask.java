/*
 * Shows the GDPR consent flow on the current activity for users in the EEA and holds later launch
 * tasks until the flow ends. The front template is used when the tracker has one; otherwise the
 * top template is used. The task is skipped when the chosen template is null. Outside the EEA, run
 * does nothing and the task does not wait.
 */
package com.common.tasks;

import android.app.Activity;

import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.LogUtils;
import com.common.common.utils.FeatureToggle;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.tasker.BaseTask;

import torrotra.ClickCounter;
import torrotra.LevelCounter;
import privacy.GdprHelper;

public class GDPRTask extends BaseTask {
    private static final String TAG = "Launch--GDPRTask";

    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        return ActivityTracker.getInstance().hasFrontTemplate() ?
                (ActivityTracker.getInstance().getFrontTemplate() != null) :(ActivityTracker.getInstance().getTopTemplate() != null);
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.logDebug("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }


    @Override
    public void run() {
        Activity curActivity = null;
        // getCanRunCondition has already checked that the chosen template is non-null, and these
        // getAct() calls rely on that check.
        if (ActivityTracker.getInstance().hasFrontTemplate()) {
            curActivity = ActivityTracker.getInstance().getFrontTemplate().getAct();
        } else {
            curActivity = ActivityTracker.getInstance().getTopTemplate().getAct();
        }
        if (curActivity != null && FeatureToggle.isEeaLocation()) {
            canDelayTask = true;
            GdprHelper.show(curActivity, new NewGDPRDelegate() {
                @Override
                public void onComplete(int msgType, int code, String message) {
                    // Codes 2, 12, 3, 13 and 4 mark GDPR as shown, while 0, 1 and any other code
                    // leave it unset. For every code, the log session starts, DMA consent is set
                    // and the wait is released.
                    if (code == 0) {
                        UserApp.LogD(TAG, "初始GDPR失败:" + message);
                    } else if (code == 1) {
                        UserApp.LogD(TAG, "GDPR请求成功，不是欧盟用户");
                    } else if (code == 2 || code == 12) {
                        UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户选择同意协议内容");
                        UserApp.curApp().setShowGDPRSuccess(true);
                    } else if (code == 4) {
                        UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户关闭了协议.开屏界面没有关闭，如果出现此回调，说明有bug");
                        UserApp.curApp().setShowGDPRSuccess(true);
                    } else if (code == 3 || code == 13) {
                        UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户选择拒绝协议内容");
                        UserApp.curApp().setShowGDPRSuccess(true);
                    }
                    ClickCounter.startLogSession();
                    LevelCounter.setDmaConsent();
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
