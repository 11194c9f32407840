/*
 * Holds the values an analytics setup needs: the application context, app and channel ids, and the
 * AES key, AES IV and MD5 key strings. It also has a package-private check that these values are
 * usable.
 */
package com.zennora.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zennora.analytics.util.AppInfoProvider;

public class WkAnalyticsConfig {
    Context appContext;

    public String mAppId;
    public String mChannelId;

    public String mAESKey;
    public String mAESIV;
    public String mMD5Key;

    private WkAnalyticsConfig() {
    }


    public WkAnalyticsConfig(Context context, String appId, String aesKey, String aesIV, String md5Key) {
        this();
        // Only the application context is kept, so a passed Activity is not held by the config.
        appContext = context.getApplicationContext();
        mAppId = appId;
        mAESKey = aesKey;
        mAESIV = aesIV;
        mMD5Key = md5Key;
    }

    public WkAnalyticsConfig(Context context, String appId, String aesKey, String aesIV, String md5Key, String channelId) {
        this(context, appId, aesKey, aesIV, md5Key);
        // The five-argument constructor leaves mChannelId null, so isValid then relies on
        // AppInfoProvider for a channel id.
        mChannelId = channelId;
    }

    /**
     * Returns false if any of the three key strings is null or empty.
     */
    boolean isValid() {
        // App id and channel id may fall back to values supplied by the application itself
        return (!TextUtils.isEmpty(mAppId) || !TextUtils.isEmpty(AppInfoProvider.getAppId(appContext)))
                && (!TextUtils.isEmpty(mChannelId) || !TextUtils.isEmpty(AppInfoProvider.getChannelId(appContext)))
                && !TextUtils.isEmpty(mAESKey)
                && !TextUtils.isEmpty(mAESIV)
                && !TextUtils.isEmpty(mMD5Key);
    }
}
