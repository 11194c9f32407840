/*
 * Records the app_open time in LaunchTimer and initializes the SDKs. It then registers the
 * lifecycle callbacks that ActivityLifecycleMonitor uses for foreground and background state.
 * Last, it registers the PRIMARY and SECONDARY hooks and pre-initializes statistics.
 */
package com.common.tasks;

import sdkinit.SdkInitializer;

import com.common.common.UserApp;
import com.common.common.utils.LaunchTimer;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.tasker.BaseTask;

import hooks.HookRegistry;
import torrotra.TorroTraHelper;

public class AppLaunchTask extends BaseTask {

    // 日志相关
    public static final String TAG = "Launch" + "-AppLaunchTask";

    @Override
    public void run() {
        long startRoomTime = System.currentTimeMillis();
        LaunchTimer.getInstance().recordTime("app_open", startRoomTime);

        //初始化SDK
        SdkInitializer.init();
    	//监听Activity的生命周期，得到事件用于更新app当前处在前台还是后台
        UserApp.curApp().registerActivityLifecycleCallbacks(ActivityLifecycleMonitor.getInstance(UserApp.curApp()).getLifecycleCallbacks());

    	HookRegistry.register(HookRegistry.PRIMARY);
    	HookRegistry.register(HookRegistry.SECONDARY);
        
        //初始化统计
        TorroTraHelper.preInit(UserApp.curApp());

    }

}
