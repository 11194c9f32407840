/*
 * Loads the channel values from ConfigHelper into fields of a lazily created singleton and serves
 * them through getters. Each getter calls ensureInit first, so if init has not run, the first read
 * loads the values on demand from UserAppEnv.appContext. ChannelInfo is a stateless view whose
 * methods forward to the singleton's getters. setAppChannelId overrides the game channel id, but a
 * later init call reloads every field and drops that override.
 */
package com.common.common.utils;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.ConfigHelper;
import com.common.common.UserAppEnv;

/**
 * The build's distribution channel. Every value comes from the build configuration (manifest
 * meta-data or string resource, see ConfigHelper), read once in init; the game may override the
 * app channel id at run time.
 */
public class ChannelHelper {

    private static volatile ChannelHelper instance;
    /**
     * Holds no state of its own, so one shared instance serves every caller.
     */
    private static final ChannelInfo channelInfo = new ChannelInfo();

    private String channel = "";
    private String umengChannel = "";
    private String channelFlag = "";
    private String channel2Flag = "";
    private String channelCountry = "";
    private String channelAb = "";
    private String channelAzb = "";
    private String channelGroup = "";
    private String channelLocal = "";
    private int appChannelId;
    private int adChannelId;
    private boolean initialized;

    public static ChannelHelper getInstance() {
        if (instance == null) {
            synchronized (ChannelHelper.class) {
                if (instance == null) {
                    instance = new ChannelHelper();
                }
            }
        }
        return instance;
    }

    public static ChannelInfo getChannelInfo() {
        getInstance().ensureInit();
        return channelInfo;
    }

    public static ChannelInfo getInfo() {
        return getChannelInfo();
    }

    public synchronized void init(Application application) {
        umengChannel = ConfigHelper.getString("UMENG_CHANNEL", "");
        // CHANNEL defaults to the UMENG_CHANNEL value: with only UMENG_CHANNEL set to "x", both
        // getters give "x".
        channel = ConfigHelper.getString("CHANNEL", umengChannel);
        channelFlag = ConfigHelper.getString("CHANNEL_FLAG", "");
        channel2Flag = ConfigHelper.getString("CHANNEL2_FLAG", "");
        channelCountry = ConfigHelper.getString("CHANNEL_COUNTRY", "");
        channelAb = ConfigHelper.getString("CHANNEL_AB", "");
        channelAzb = ConfigHelper.getString("CHANNEL_AZB", "");
        channelGroup = ConfigHelper.getString("CHANNEL_GROUP", "");
        channelLocal = ConfigHelper.getString("CHANNEL_LOCAL", "");
        appChannelId = ConfigHelper.getInt("CHANNEL_ID", 0);
        // The ad channel id falls back to the app channel id just read, so it must come after that
        // line.
        adChannelId = ConfigHelper.getInt("AD_CHANNEL_ID", appChannelId);
        // With a null application the values are still read, but the helper stays uninitialized
        // and the next getter reads them again.
        initialized = application != null;
    }

    private void ensureInit() {
        // Not synchronized, so two threads may both call init; that only repeats the same reads.
        // UserAppEnv.appContext must be an Application or null for the cast.
        if (!initialized) init((Application) UserAppEnv.appContext);
    }

    public String getChannel() {
        ensureInit();
        return channel;
    }

    public String getChannelName() {
        return getChannel();
    }

    public String getAppChannel() {
        return getChannel();
    }

    public String getUmengChannel() {
        ensureInit();
        return umengChannel;
    }

    public String getChannelLocal() {
        ensureInit();
        return channelLocal;
    }

    public String getChannelFlag() {
        ensureInit();
        return channelFlag;
    }

    public String getChannel2Flag() {
        ensureInit();
        return channel2Flag;
    }

    public String getChannelCountry() {
        ensureInit();
        return channelCountry;
    }

    public String getChannelAb() {
        ensureInit();
        return channelAb;
    }

    public String getChannelAzb() {
        ensureInit();
        return channelAzb;
    }

    public String getChannelGroup() {
        ensureInit();
        return channelGroup;
    }

    public int getAppChannelId() {
        ensureInit();
        return appChannelId;
    }

    public void setAppChannelId(int id) {
        // ensureInit runs first so a lazy init cannot overwrite the new id afterwards.
        ensureInit();
        appChannelId = id;
    }

    public int getAdChannelId() {
        ensureInit();
        return adChannelId;
    }

    /** The channel, as AppHelper.getChannelId answers it. */
    public String getChannelId() {
        return getChannel();
    }

    /** Channels outside mainland China carry a country other than "cn". */
    public boolean isForeignChannel() {
        String country = getChannelCountry();
        // An empty country counts as domestic, and the comparison ignores case: "CN" is domestic,
        // "us" is foreign.
        return !TextUtils.isEmpty(country) && !"cn".equalsIgnoreCase(country);
    }

    public static class ChannelInfo {
        public String getChannel() {
            return getInstance().getChannel();
        }

        public String getChannelCode() {
            return getInstance().getChannelFlag();
        }

        public int getGameChannelId() {
            return getInstance().getAppChannelId();
        }

        public int getAdChannelId() {
            return getInstance().getAdChannelId();
        }

        public String getCountryCode() {
            return getInstance().getChannelCountry();
        }
    }
}
