/*
 * Launch task that passes the current application to PayManagerTemplate.initInApplication and does
 * nothing else.
 */
package com.common.tasks;

import com.common.ad.PayManagerTemplate;
import com.common.common.UserApp;
import com.common.tasker.Task;

public class PayInitTask extends Task {

    private String TAG = "Launch-PayInitTask";

    @Override
    public void run() {
        PayManagerTemplate.getInstance().initInApplication(UserApp.curApp());
    }
}
