/*
 * Holds app-wide state in a lazily created singleton: a concurrent parameter map, the opening
 * intent as a string, an app info name and per-task scratch maps. saveAppInfo writes the name,
 * intent and parameters as one JSON string, and the parameter map again under its own key.
 * restoreAppInfo reads back the name and intent, then merges the saved parameters into the live
 * map. Restoring merges rather than replaces, so call initGlobalParams first for a clean slate.
 * Scratch maps are never saved.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide state the game shares with the framework: the global parameter map (kept across a
 * process restart through saveGParamMap/restoreGParamMap), the intent the app was opened with, and
 * the app info saved when an activity stops and restored when it is recreated.
 */
public class AppStateManager {

    private static final String KEY_GPARAM_MAP = "DBT_GPARAM_MAP";
    private static final String KEY_APP_INFO = "DBT_APP_INFO";

    private static volatile AppStateManager instance;

    /**
     * ConcurrentHashMap rejects null keys and values, which is why setGParamValue turns a null
     * value into a removal and the getters guard a null param.
     */
    private final Map<String, Object> gParamMap = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> cachedMaps = new ConcurrentHashMap<>();
    /**
     * Kept non-null, "" when unset; both setters and restoreAppInfo uphold this.
     */
    private String globeIntent = "";
    private String appInfoName = "";

    public static AppStateManager getInstance() {
        if (instance == null) {
            synchronized (AppStateManager.class) {
                if (instance == null) {
                    instance = new AppStateManager();
                }
            }
        }
        return instance;
    }

    public String getGlobeIntent() {
        return globeIntent;
    }

    public void setGlobeIntent(String intent) {
        globeIntent = intent == null ? "" : intent;
    }

    public void setGlobeIntent(Intent intent) {
        // toUri(0) flattens the intent, data and extras included, into one string so it can be
        // stored and saved as text.
        setGlobeIntent(intent == null ? "" : intent.toUri(0));
    }

    /** The intent the app was opened with, when it carries a uri (deep link, push). */
    public void handleIntent(Intent intent) {
        // An intent without a data uri, such as a plain launcher open, leaves the earlier value in
        // place.
        if (intent != null && intent.getData() != null) {
            setGlobeIntent(intent);
        }
    }

    public void dispatchIntent(Intent intent) {
        handleIntent(intent);
    }

    /** The query parameters of a url. */
    public Map<String, Object> getUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) return params;
        Uri uri = Uri.parse(url);
        // Opaque uris such as "tel:123" have no query part, and asking them for parameter names
        // would throw, so they give an empty map.
        if (uri.isOpaque()) return params;
        for (String name : uri.getQueryParameterNames()) {
            // A repeated name keeps its first value: "?a=1&a=2" gives a=1.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public Map<String, Object> getGParamMap() {
        // The live map, not a copy; writes through it change the shared state.
        return gParamMap;
    }

    public Object getGParamObject(String param) {
        return param == null ? null : gParamMap.get(param);
    }

    public String getGParamValue(String param) {
        Object v = getGParamObject(param);
        // Non-string values are stringified, e.g. Integer 5 gives "5"; a missing key gives null,
        // not "".
        return v == null ? null : String.valueOf(v);
    }

    public void setGParamValue(String param, Object value) {
        if (param == null) return;
        if (value == null) {
            gParamMap.remove(param);
        } else {
            gParamMap.put(param, value);
        }
    }

    public void removeGParam(String param) {
        if (param != null) gParamMap.remove(param);
    }

    public void initGlobalParams() {
        // Clears parameters and intent only; appInfoName and the scratch maps survive.
        gParamMap.clear();
        globeIntent = "";
    }

    public void saveGParamMap(Context context) {
        PreferenceHelper.getInstance().putString(context, KEY_GPARAM_MAP, new JSONObject(gParamMap).toString());
    }

    public void restoreGParamMap(Context context) {
        String saved = PreferenceHelper.getInstance().getString(context, KEY_GPARAM_MAP, "");
        // With nothing saved, the live map is left as is.
        if (TextUtils.isEmpty(saved)) return;
        try {
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Saved keys overwrite live ones of the same name, and other live keys remain.
                // Values come back as org.json types rather than the objects originally put.
                gParamMap.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSaveGParamMap(Context context) {
        PreferenceHelper.getInstance().remove(context, KEY_GPARAM_MAP);
    }

    /** A per-task scratch map, created on first use. */
    public Map<String, Object> getCachedMap(String taskName) {
        // Read, then putIfAbsent, then read again. Two threads racing on a new task therefore get
        // the same map, because putIfAbsent keeps whichever arrived first. taskName must not be
        // null.
        Map<String, Object> map = cachedMaps.get(taskName);
        if (map == null) {
            cachedMaps.putIfAbsent(taskName, new ConcurrentHashMap<String, Object>());
            map = cachedMaps.get(taskName);
        }
        return map;
    }

    public void storeAppInfo(String name) {
        appInfoName = name == null ? "" : name;
    }

    /**
     * Gives "" if building the JSON fails, so callers store an empty string rather than a partial
     * one.
     */
    public String getStateInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", appInfoName);
            json.put("intent", globeIntent);
            json.put("params", new JSONObject(gParamMap));
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void saveAppInfo(Context context) {
        PreferenceHelper.getInstance().putString(context, KEY_APP_INFO, getStateInfo());
        // Parameters are saved twice. Restoring takes them only from the KEY_GPARAM_MAP copy.
        saveGParamMap(context);
    }

    public void restoreAppInfo(Context context) {
        String saved = PreferenceHelper.getInstance().getString(context, KEY_APP_INFO, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONObject json = new JSONObject(saved);
                // The "params" entry of the saved app info is not read here.
                appInfoName = json.optString("name", "");
                globeIntent = json.optString("intent", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when no app info was stored, so parameters saved alone are still merged.
        restoreGParamMap(context);
    }

    public void saveState(Context context) {
        saveAppInfo(context);
    }
}
