package com.ixnovio.api.config;

import android.content.Context;
import android.net.Uri;

import com.common.common.HostConstants;

/**
 * Where the house-ads views fetch their ads: the ads service path, pointed by HostConstants.url at the server the
 * "common.server" setting names.
 */
public class ApiConfigManager {

    public static final String ADS_PATH = "/ApiServ/ads/getAds.do";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ApiConfigManager instance;

    private Context appContext;

    public static ApiConfigManager getInstance() {
        if (instance == null) {
            synchronized (ApiConfigManager.class) {
                if (instance == null) {
                    instance = new ApiConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first non-null context is kept. It is stored as the application context, so no
     * activity is held.
     */
    public void initSDK(Context ctx) {
        if (appContext == null && ctx != null) {
            appContext = ctx.getApplicationContext();
        }
    }

    /** The request address for one ad slot: adapter type, api id, ad type and location id as query parameters. */
    public String getAdsUrl(String adapterType, int apiId, String typeId, String locationId) {
        // The localhost base is passed through HostConstants.url to reach the configured server.
        // appendQueryParameter encodes each value.
        return Uri.parse(HostConstants.url("http://localhost" + ADS_PATH)).buildUpon()
                .appendQueryParameter("adType", adapterType)
                .appendQueryParameter("apiId", String.valueOf(apiId))
                .appendQueryParameter("typeId", typeId)
                .appendQueryParameter("locationId", locationId)
                .build().toString();
    }
}
