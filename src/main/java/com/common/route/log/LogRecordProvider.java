/*
 * Route with one call that starts recording, given a Context.
 */
package com.common.route.log;

import android.content.Context;
import route.Route;

public interface LogRecordProvider extends Route {
    void startRecord(Context context);
}
