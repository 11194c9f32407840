package com.zennora.analytics;

import android.content.Context;
import android.util.Log;

import com.zennora.analytics.util.AppInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the page and event records on the device, one JSON object per line in
 * files/wk_analytics/records. Only TaskExecutor's thread calls it. Records made before init wait in
 * memory and are written once init has run. A page or activity record is written when it ends,
 * with its start time and duration; an end without a start is dropped.
 */
class AgentCore {

    private static final String TAG = "WkAnalytics";

    static final String RECORD_DIR = "wk_analytics";
    static final String RECORD_FILE = "records";

    private File recordFile;
    private String appId;
    private String channelId;

    private final List<JSONObject> pending = new ArrayList<>();
    private final Map<String, Long> resumedPages = new HashMap<>();
    private final Map<String, Long> startedPages = new HashMap<>();

    void init(Context context) {
        if (recordFile != null) {
            return;
        }
        appId = AppInfoProvider.getAppId(context);
        channelId = AppInfoProvider.getChannelId(context);
        File dir = new File(context.getFilesDir(), RECORD_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        recordFile = new File(dir, RECORD_FILE);
        for (JSONObject record : pending) {
            write(record);
        }
        pending.clear();
    }

    void recordResume(String pageName, long timestamp) {
        resumedPages.put(pageName, timestamp);
    }

    void recordPause(String pageName, long timestamp) {
        Long start = resumedPages.remove(pageName);
        if (start != null) {
            save(pageRecord("activity", pageName, start, timestamp));
        }
    }

    void recordPageStart(String pageName, long timestamp) {
        startedPages.put(pageName, timestamp);
    }

    void recordPageEnd(String pageName, long timestamp) {
        Long start = startedPages.remove(pageName);
        if (start != null) {
            save(pageRecord("page", pageName, start, timestamp));
        }
    }

    void recordEvent(String eventName, long timestamp) {
        recordEventWithParams(eventName, null, timestamp);
    }

    void recordEventWithParams(String eventName, HashMap<String, String> params, long timestamp) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", "event");
            record.put("name", eventName);
            record.put("time", timestamp);
            if (params != null && !params.isEmpty()) {
                record.put("params", new JSONObject(params));
            }
        } catch (JSONException e) {
            return;
        }
        save(record);
    }

    private JSONObject pageRecord(String type, String pageName, long start, long end) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("name", pageName);
            record.put("time", start);
            record.put("duration", end - start);
        } catch (JSONException e) {
            // the keys and values above are never rejected
        }
        return record;
    }

    private void save(JSONObject record) {
        if (recordFile == null) {
            pending.add(record);
        } else {
            write(record);
        }
    }

    private void write(JSONObject record) {
        try {
            if (appId != null) {
                record.put("app_id", appId);
            }
            if (channelId != null) {
                record.put("channel_id", channelId);
            }
        } catch (JSONException e) {
            // string values are never rejected
        }
        try (FileOutputStream out = new FileOutputStream(recordFile, true)) {
            out.write((record.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot write record: " + e.getMessage());
        }
    }
}
