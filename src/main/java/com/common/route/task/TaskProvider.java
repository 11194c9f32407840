/*
 * Route to register and complete named launch tasks, each flagged for the main thread or not.
 */
package com.common.route.task;

import route.Route;

public interface TaskProvider extends Route {
    void registerLaunchTask(String name, boolean isMainThread);
    void completeLaunchTask(String name, boolean isMainThread);
}
