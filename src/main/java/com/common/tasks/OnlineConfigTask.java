/*
 * Launch task that refreshes the app's online configuration, first calling
 * LevelCounter.initFirebase when FeatureToggle.isAppLocationOne reports true.
 */
package com.common.tasks;

import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.utils.FeatureToggle;
import com.common.tasker.Task;

import torrotra.LevelCounter;

public class OnlineConfigTask extends Task {

	private String TAG = "Launch-OnlineConfigTask";

	@Override
	public void run() {
		if (FeatureToggle.isAppLocationOne()) {
			LevelCounter.initFirebase(UserApp.curApp());
		}

		OnlineConfig.updateOnlineConfig(UserApp.curApp());
	}
}
