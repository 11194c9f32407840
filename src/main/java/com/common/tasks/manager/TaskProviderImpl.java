/*
 * Implements the launch-task route by passing each call, with its name and main-thread flag
 * unchanged, to AppHelper's shared instance. It keeps no state of its own, so any number of
 * instances behave alike.
 */
package com.common.tasks.manager;

import com.common.common.AppHelper;
import com.common.route.task.TaskProvider;

/**
 * The launch-task route: the app's launch-task registry is AppHelper's.
 */
public class TaskProviderImpl implements TaskProvider {

    @Override
    public void registerLaunchTask(String name, boolean isMainThread) {
        AppHelper.getInstance().registerLaunchTask(name, isMainThread);
    }

    @Override
    public void completeLaunchTask(String name, boolean isMainThread) {
        AppHelper.getInstance().completeLaunchTask(name, isMainThread);
    }
}
