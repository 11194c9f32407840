/*
 * Route for Bugly: setup, an exception-happened query, caught and reported exceptions, active
 * events with a raw Map, and exception extras set by key and value.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

import route.Route;

public interface BuglyProvider extends Route {
    void initBugly(Context context);
    boolean isHappenException();
    void postCatchedException(Throwable e);
    void reportActiveEvent(String name, Map map);
    void reportException(int type, String crashType, String errorMessage, String errorStackTrace, boolean isSync);
    void setExceptionExtrasFromGameStatic(String key, String value);
}
