/*
 * Loads the native library, makes a first native call, then logs the channel, game channel ID and
 * ad channel ID.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.utils.LogUtils;
import com.common.common.utils.ChannelHelper;
import com.common.tasker.BaseTask;

public class JniLoadTask extends BaseTask {
    private static final String TAG = "JniLoadTask";

    @Override
    public void run() {
        // The static library must be initialized before jniCall reaches into native code.
        UserAppEnv.initStaticLibrary(UserApp.curApp());
        UserAppEnv.getAppEnv().jniCall("1", "1");
        LogUtils.logDebug(TAG, "渠道：" + ChannelHelper.getChannelInfo().getChannel() + ",游戏渠道ID:" + ChannelHelper.getChannelInfo().getGameChannelId() + ",广告渠道ID:" + ChannelHelper.getChannelInfo().getAdChannelId());

    }
}
