/*
 * Keeps one reporting object per application context and configuration name, each holding an
 * enable flag and a JSON set of super properties in its own preferences store. getInstance builds
 * or reuses an instance whose uploader gets its remote service and upload policy from the caller.
 * sendUserInfo asks the registered properties provider for user properties, adds a random id, a
 * timestamp and the agent's base info, and queues the result under the configuration name. flush
 * either sends right away and ends the session through the callback when auto upload is on, or
 * asks the uploader to schedule an upload.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.utils.CommonUtil;
import com.common.newstatistic.utils.RemoteService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import ndcore.JsonUtils;
import ndcore.StatLog;

class UserInfoSdk {
    /**
     * Loaded once by the first constructed instance and shared by every instance, unlike the
     * per-configuration store each instance opens.
     */
    private static Future<SharedPreferences> prefsFuture;
    private static final AsyncPrefsLoader prefsFactory = new AsyncPrefsLoader();
    private static final String prefsName = CommonUtil.reverseString("ofniresudn.tsebodew.moc");
    /**
     * Guarded by its own monitor in getInstance, and each context gets a fresh inner map on first
     * use.
     */
    private static final Map<Context, Map<String, UserInfoSdk>> instancesByContext = new HashMap<>();
    private NDUserInfoConfig config;
    private final PersistentPrefs.FlagPref flagPref;
    private final PersistentPrefs.JsonPref jsonPref;
    private final ReportUploader uploader;
    private PropertiesProvider propertiesProvider = null;
    private EventStore eventStore = null;

    public interface PropertiesProvider {
        JSONObject getProperties();
    }

    public interface UploadCallback {
        int getCacheLimit();

        int getUploadInterval();

        boolean isAutoUploadEnabled();

        void onSessionEnd();
    }

    UserInfoSdk(NDUserInfoConfig config) {
        this.config = config;
        if (prefsFuture == null) {
            prefsFuture = prefsFactory.loadPrefs(config.appContext, prefsName);
        }
        // The per-configuration store name is the shared name plus "_" and configName, so two
        // configurations never share a flag or super properties.
        Future<SharedPreferences> prefs = prefsFactory.loadPrefs(config.appContext, prefsName + "_" + config.configName);
        this.flagPref = new PersistentPrefs.FlagPref(prefs);
        this.jsonPref = new PersistentPrefs.JsonPref(prefs);
        this.eventStore = EventStore.getInstance(config.appContext);
        // Called from the constructor, so the override in getInstance decides which uploader this
        // instance keeps.
        this.uploader = createUploader(config.appContext);
        StatLog.i("TorroTra.NDUserInfoSDK", String.format(Locale.CHINA, "NDUserInfoSDK Initialized with Version : %s, Launch Mode: %s", "2.4.3.5", config.getMode().name()));
    }

    /**
     * Returns null for a null config; otherwise two calls with the same context and configName
     * return the same object, and the callback and service of later calls are ignored.
     */
    public static UserInfoSdk getInstance(final NDUserInfoConfig config, final RemoteService remoteService, final UploadCallback callback) {
        if (config == null) {
            StatLog.e("TorroTra.NDUserInfoSDK", "Cannot initial SDK instance with null config instance.");
            return null;
        }
        UserInfoSdk instance = null;
        synchronized (instancesByContext) {
            Map<String, UserInfoSdk> instances = instancesByContext.get(config.appContext);
            if (instances == null) {
                instances = new HashMap<>();
                instancesByContext.put(config.appContext, instances);
                // Runs only on the first instance for a context, because the inner map is created
                // just before it.
                NDQuitSafelyService.getInstance(config.appContext).start();
            }
            UserInfoSdk instance2 = instances.get(config.configName);
            if (instance2 == null) {
                // The uploader takes its service and upload policy from the caller.
                instance2 = new UserInfoSdk(config) {
                    @Override
                    protected ReportUploader createUploader(Context context) {
                        return new ReportUploader(context) {
                            @Override
                            protected RemoteService getRemoteService() {
                                return remoteService;
                            }

                            @Override
                            protected int getCacheLimit() {
                                return callback.getCacheLimit();
                            }

                            @Override
                            protected int getUploadInterval() {
                                return callback.getUploadInterval();
                            }

                            @Override
                            protected boolean isAutoUploadEnabled() {
                                return callback.isAutoUploadEnabled();
                            }

                            @Override
                            protected void triggerUpload() {
                                callback.onSessionEnd();
                            }
                        };
                    }
                };
                instances.put(config.configName, instance2);
            }
            instance = instance2;
        }
        return instance;
    }

    /**
     * Returns an empty string instead of null when no super properties are stored.
     */
    public String getUserInfoJson() {
        String userInfo = "";
        synchronized (this.jsonPref) {
            JSONObject userInfoObj = this.jsonPref.get();
            if (userInfoObj != null) {
                userInfo = userInfoObj.toString();
            }
        }
        return userInfo;
    }

    public void flush() {
        // In the auto upload case the info goes out first, then triggerUpload, which for instances
        // from getInstance calls the callback's onSessionEnd.
        if (this.uploader.isAutoUploadEnabled()) {
            flushIfEnabled();
            StatLog.i("TorroTra.NDUserInfoSDK", "Meet the conditions of 【 Auto Upload 】, Gonna upload Soon.");
            this.uploader.triggerUpload();
            return;
        }
        this.uploader.scheduleUpload(this.config.configName);
    }

    public void setPropertiesProvider(PropertiesProvider props_customer) {
        this.propertiesProvider = props_customer;
    }

    public void setSuperProperties(JSONObject customer_super_properties) {
        if (isDisabled()) {
            return;
        }
        try {
            // A null or invalid object only raises an error when uploads are allowed, and that
            // error is caught and printed below, so the caller never sees it.
            if (customer_super_properties == null || !JsonUtils.isValid(customer_super_properties)) {
                if (this.config.isUploadAllowed()) {
                    throw new NDDebugException("Set super properties failed. Please refer to the SDK debug log for details.");
                }
                return;
            }
            // The lock keeps a concurrent setter from reading the old object between this get and
            // set, which would lose one of the merges.
            synchronized (this.jsonPref) {
                JSONObject cur_super_properties = this.jsonPref.get();
                JsonUtils.copyInto(customer_super_properties, cur_super_properties);
                this.jsonPref.set(cur_super_properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flushIfEnabled() {
        if (isEnabled()) {
            sendUserInfo(false);
        }
    }

    public void setEnabled(boolean enabled) {
        this.flagPref.set(enabled);
    }

    public boolean isEnabled() {
        // Unboxes the stored Boolean, so the flag store must yield a non-null value.
        return this.flagPref.get().booleanValue();
    }

    public JSONObject getSuperProperties() {
        JSONObject superPrperties;
        synchronized (this.jsonPref) {
            superPrperties = this.jsonPref.get();
        }
        return superPrperties;
    }

    boolean isDisabled() {
        return !isEnabled();
    }

    void addBaseFields(JSONObject sendData) throws JSONException {
        String uuid = UUID.randomUUID().toString();
        // A new formatter per call, in the configured time zone with millisecond precision, such
        // as "yyyy-MM-dd HH:mm:ss.SSS".
        DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        mDateFormat.setTimeZone(this.config.getTimeZone());
        String eventTime = mDateFormat.format(new Date());
        sendData.put("report_type", 1);
        sendData.put("_uuid", uuid);
        sendData.put("_user_time", eventTime);
    }

    protected ReportUploader createUploader(Context appContext) {
        return ReportUploader.getInstance(appContext);
    }

    /**
     * Without a provider, or when an exception stops the build partway, whatever sendData holds at
     * that point, even an empty object, is still queued.
     */
    void sendUserInfo(boolean flush_immediately) {
        JSONObject userProperties2 = new JSONObject();
        JSONObject sendData = new JSONObject();
        try {
            // Read into a local once so a concurrent setPropertiesProvider cannot change the
            // provider between the null check and the call.
            PropertiesProvider provider = this.propertiesProvider;
            if (provider != null) {
                JSONObject userProperties = provider.getProperties();
                // Invalid or null provider output leaves properties as an empty object, but the
                // base fields are still added.
                if (userProperties != null && JsonUtils.isValid(userProperties)) {
                    JsonUtils.copyInto(userProperties, userProperties2);
                }
                sendData.put("properties", userProperties2);
                addBaseFields(sendData);
                JSONObject baseInfo = UserInfoAgent.getInstance().getBaseInfo();
                if (baseInfo != null) {
                    JsonUtils.copyInto(baseInfo, sendData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.uploader.enqueue(sendData, this.config.configName, flush_immediately);
    }
}
