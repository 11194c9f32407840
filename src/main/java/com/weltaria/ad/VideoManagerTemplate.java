package com.weltaria.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renronex.utils.AdManagerBase;

import game.callback.CallbackDispatcher;

/**
 * Base of the legacy rewarded-video managers: the show/remove-ads rule, the flag of the video being shown, and a
 * handler that sets the game's video button (message what 0, status in arg1) on the main thread.
 */
public abstract class VideoManagerTemplate {

	/** The index passed to the last showVideo; it is what the reward reports to the game. */
	protected int videoFlag;

	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				CallbackDispatcher.getInstance().setVideoButtonStatus(msg.arg1);
			}
		}
	};

	protected boolean isAllowShowVideo() {
		return AdManagerBase.isAllowShowVideo();
	}

	public void showVideo(Context ctx, int index) {
		videoFlag = index;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestory() {
	}
}
