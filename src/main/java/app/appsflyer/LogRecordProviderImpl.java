/*
 * Starts log recording by calling start(null) on LogRecordManager's recorder for the given
 * context.
 */
package app.appsflyer;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import logrecord.LogRecordManager;

public class LogRecordProviderImpl implements LogRecordProvider {
    @Override
    public void startRecord(Context context) {
        LogRecordManager.getRecorder(context).start(null);
    }
}
