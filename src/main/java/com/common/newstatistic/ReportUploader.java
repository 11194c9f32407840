package com.common.newstatistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ndcore.StatLog;

/**
 * Uploads the user info records of one or more configs. Records are kept in {@link EventStore}
 * under the config name until the server takes them, and sent one per request on a background
 * thread. Subclasses give the remote service and the upload policy.
 */
class ReportUploader {

    private static final String TAG = "TorroTra.ReportUploader";

    private static ReportUploader instance;

    private final Context appContext;

    private final EventStore store;

    /**
     * All storing and uploading runs on this thread one task at a time, so scheduled and
     * failCounts need no lock.
     */
    private final Handler handler;

    /**
     * Config names with an upload waiting on the handler; touched only on its thread.
     */
    private final Set<String> scheduled = new HashSet<>();

    /**
     * Consecutive failed uploads per config; cleared on success and restarted at 0 after a drop.
     */
    private final Map<String, Integer> failCounts = new HashMap<>();

    ReportUploader(Context context) {
        appContext = context.getApplicationContext();
        store = EventStore.getInstance(appContext);
        HandlerThread thread = new HandlerThread("NDUserInfoThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    static synchronized ReportUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ReportUploader(context);
        }
        return instance;
    }

    /**
     * Null here, so upload logs and sends nothing; the records stay stored.
     */
    protected RemoteService getRemoteService() {
        return null;
    }

    /**
     * Milliseconds between two uploads (UserInfoAgent gives 60000 and logs it as the 60 s send
     * interval).
     */
    protected int getCacheLimit() {
        return 60000;
    }

    /**
     * Failed uploads after which a record is dropped (UserInfoAgent gives 5 and logs it as the
     * retry count).
     */
    protected int getUploadInterval() {
        return 5;
    }

    protected boolean isAutoUploadEnabled() {
        return false;
    }

    protected void triggerUpload() {
    }

    /**
     * Stores data for the config; it is sent at once when now is set, else with the next
     * upload.
     */
    void enqueue(final JSONObject data, final String configName, final boolean now) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The record is stored first, so it outlives a failed or skipped upload.
                store.add(configName, data);
                if (now) {
                    upload(configName);
                } else {
                    schedule(configName);
                }
            }
        });
    }

    /**
     * Sends what is stored for the config as soon as the upload thread is free.
     */
    void scheduleUpload(final String configName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                upload(configName);
            }
        });
    }

    private void schedule(final String configName) {
        // At most one delayed upload is pending per config. Later calls wait for that one.
        if (!scheduled.add(configName)) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before uploading so that a failure inside upload can schedule again.
                scheduled.remove(configName);
                upload(configName);
            }
        }, getCacheLimit());
    }

    private void upload(String configName) {
        RemoteService service = getRemoteService();
        // A config name with no config leaves its records stored.
        NDUserInfoConfig config = NDUserInfoConfig.getInstanceOrNull(appContext, configName);
        if (service == null || config == null) {
            StatLog.w(TAG, "No remote service for " + configName);
            return;
        }
        String networkType = DeviceInfoCollector.getInstance(appContext).getNetworkType();
        if (!config.isNetworkAllowed(networkType)) {
            StatLog.d(TAG, "Upload not allowed on network " + networkType);
            // Tries again after the delay instead of waiting for a new record.
            schedule(configName);
            return;
        }
        while (true) {
            // One record per request. The loop ends on an empty queue or on the first failure.
            List<EventStore.Record> records = store.peek(configName, 1);
            if (records.isEmpty()) {
                return;
            }
            EventStore.Record record = records.get(0);
            try {
                service.request(config.getBaseUrl(), record.data.toString(), false, config.getSslSocketFactory(),
                        "user");
                store.remove(Collections.singletonList(record));
                failCounts.remove(configName);
            } catch (RemoteService.ServiceUnavailableException | IOException | JSONException e) {
                Integer failed = failCounts.get(configName);
                int count = failed == null ? 1 : failed + 1;
                // Example: with getUploadInterval() at 5, the fifth straight failure drops the
                // record, and the next record starts again from 0.
                if (count >= getUploadInterval()) {
                    StatLog.w(TAG, "Dropping user info after " + count + " failed uploads");
                    store.remove(Collections.singletonList(record));
                    count = 0;
                }
                failCounts.put(configName, count);
                StatLog.d(TAG, "Upload failed: " + e.getMessage());
                // The failed record stays first in the queue and is sent again after the delay.
                schedule(configName);
                return;
            }
        }
    }
}
