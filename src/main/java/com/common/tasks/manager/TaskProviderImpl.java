package com.common.tasks.manager;

import com.common.common.AppHelper;
import com.common.route.task.TaskProvider;

/**
 * 启动任务路由：登记 / 完成启动任务，交给 AppHelper 的启动任务表。
 */
public class TaskProviderImpl implements TaskProvider {

    @Override
    public void registerLaunchTask(String name, boolean isMainThread) {
        AppHelper.getLaunchTaskManager().registerLaunchTask(name, isMainThread);
    }

    @Override
    public void completeLaunchTask(String name, boolean isMainThread) {
        AppHelper.getLaunchTaskManager().completeLaunchTask(name, isMainThread);
    }
}
