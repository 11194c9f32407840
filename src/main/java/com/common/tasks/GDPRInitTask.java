/*
 * Initializes the GDPR helper with the current application at launch.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.tasker.BaseTask;

import privacy.GdprHelper;

public class GDPRInitTask extends BaseTask {
	@Override
	public void run() {
		GdprHelper.init(UserApp.curApp());
	}
}
