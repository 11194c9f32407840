/*
 * Shows the privacy dialog on the tracked welcome activity and acts on its result. Code 0 finishes
 * that activity and exits the app. Any other code runs UserApp's post-privacy init and then
 * signals the task finished through notifyWaitFinish. getCanRunCondition requires a tracked
 * welcome activity.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

import privacy.GaidSwitch;

public class PrivacyTask extends Task {
    private String TAG = "Launch-PrivacyTask";

    private void exitApp() {
        UserApp.LogD(this.TAG, "隐私政策协议弹框，用户选择不同意，并且平台要求退出App");
        if (ActivityTracker.getInstance().getWelcomeActTemplate() != null) {
            ((ActivityTemplate) ActivityTracker.getInstance().getWelcomeActTemplate()).finishAct();
        }

        UserApp.curApp().doAppExit();
    }

    protected boolean getCanRunCondition() {
        return ActivityTracker.getInstance().getWelcomeActTemplate() != null;
    }

    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.d("TaskerDispatcher", "Meet condition of skip task，【" + this.mName + "】.");
    }

    public void run() {
        ActivityTemplate defaultAct = (ActivityTemplate) ActivityTracker.getInstance().getWelcomeActTemplate();
        if (defaultAct != null) {
            GaidSwitch.showPrivacyDialog(defaultAct.getAct(), new PrivacyDelegate() {
                public void onComplete(int code, String msg) {
                    UserApp.LogD(PrivacyTask.this.TAG, "隐私政策协议弹框完成,code:" + code + ",msg:" + msg);
                    // Code 0 is the decline case, as the log in exitApp shows; this path exits
                    // without calling notifyWaitFinish.
                    if (code == 0) {
                        PrivacyTask.this.exitApp();
                    } else {
                        UserApp.curApp().initAfterPrivacy();
                        PrivacyTask.this.notifyWaitFinish();
                    }

                }
            });
        }

    }

    /**
     * Returns true so that the task's completion is tied to the notifyWaitFinish call in the
     * dialog callback rather than to run returning.
     */
    protected boolean waitForNotifyFinish() {
        return true;
    }
}
