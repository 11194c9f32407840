/*
 * Finishes launch on the top activity. It hides the welcome background when WelcomeBgHelper allows
 * it, marks the template initialized and starts the game. getCanRunCondition skips the task when
 * there is no top template.
 */
package com.common.tasks;

import android.view.View;
import android.widget.RelativeLayout;

import com.common.common.AppHelper;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.LogUtils;
import com.common.common.utils.WelcomeBgHelper;
import com.common.game.MainGameActivity;
import com.common.pay.R;
import com.common.tasker.BaseTask;

public class EnterGameTask extends BaseTask {
    // 日志相关
    private static final String TAG = "Launch" + "-EnterGameTask";

    /**
     * The welcome view may be absent from the layout, so a null lookup is ignored. The view is
     * hidden with GONE, not removed.
     */
    private void tryRemoveWelcomeBg(ActivityTemplate theAct) {
        if (!WelcomeBgHelper.shouldRemove()) {
            return;
        }

        RelativeLayout welcomeBgLayout = theAct.getAct().findViewById(R.id.welcome);
        if (welcomeBgLayout != null) {
            welcomeBgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActivityTracker.getInstance().getTopTemplate()!=null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.logDebug("TaskerDispatcher","Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        ActivityTemplate theAct = (ActivityTemplate) ActivityTracker.getInstance().getTopTemplate();

        LogUtils.logDebug(TAG, "AppType = " + AppHelper.getInstance().isEnabled() + ",theAct = " + theAct);

        if ( theAct!= null) {
            // The background is hidden before initSuccess and initGame, so the game starts with
            // the welcome image already gone.
            tryRemoveWelcomeBg(theAct);
            theAct.initSuccess();
            //进入游戏
            MainGameActivity.initGame();
        }
    }
}
