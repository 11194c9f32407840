package com.common.newstatistic;

import android.content.Context;

import ndcore.StatLog;

/**
 * Started once per context by the user info SDK. Every record waits in {@link EventStore} until
 * the server has taken it, so a quit loses nothing and there is nothing to flush here.
 */
class NDQuitSafelyService {

    /**
     * One per process; the context given to getInstance is not kept.
     */
    private static NDQuitSafelyService instance;

    private boolean started;

    static synchronized NDQuitSafelyService getInstance(Context context) {
        if (instance == null) {
            instance = new NDQuitSafelyService();
        }
        return instance;
    }

    /**
     * Repeated calls do nothing; only the first logs.
     */
    synchronized void start() {
        if (!started) {
            started = true;
            StatLog.d("TorroTra.QuitSafely", "Records are kept in the store until uploaded");
        }
    }
}
