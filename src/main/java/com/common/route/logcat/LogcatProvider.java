/*
 * Route with two calls that show and hide the logcat view.
 */
package com.common.route.logcat;

import route.Route;

public interface LogcatProvider extends Route {
    void hideLogcatView();
    void showLogcatView();
}
