package com.common.common.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the app was opened from: "open_source" (the extra of that name, else the uri scheme) and
 * "open_uri" (the intent's data). null without an intent.
 */
public class IntentUtils {
    public static Map<String, String> getOpenParams(Intent intent) {
        if (intent == null) return null;
        Map<String, String> params = new HashMap<>();
        Uri data = intent.getData();
        String source = intent.getStringExtra("open_source");
        // The "open_source" extra wins; the uri scheme is only used when that extra is absent.
        if (source == null && data != null) source = data.getScheme();
        // Both keys are always put, but either value may be null; HashMap accepts null values.
        params.put("open_source", source);
        params.put("open_uri", data == null ? null : data.toString());
        return params;
    }
}
