/*
 * Runs PayManagerTemplate's post-privacy setup with the application. When a welcome activity is
 * tracked, it then runs the start-activity setup with that activity.
 */
package com.common.tasks;

import com.common.ad.PayManagerTemplate;
import com.common.common.UserApp;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.ActivityTracker;
import com.common.tasker.Task;

public class PayAgreeTask extends Task {

    private String TAG = "Launch-PayAgreeTask";

    @Override
    public void run() {
        PayManagerTemplate.getInstance().initAfterPrivac(UserApp.curApp());
        ActivityTemplate defaultAct = (ActivityTemplate) ActivityTracker.getInstance().getWelcomeActTemplate();
        // If either the template or its activity is null, the start-activity init is skipped, but
        // the application-level call above has already run.
        if (defaultAct != null && defaultAct.getAct() != null) {
            PayManagerTemplate.getInstance().initInStartAct(defaultAct.getAct());
        }
    }
}
