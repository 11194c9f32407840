/*
 * Holds cached MaxCachedAd objects in one process-wide ConcurrentHashMap keyed by string and
 * reached through static methods. A null or empty key reads as null and is ignored by put and
 * remove, as is a null ad.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MaxAdsCache {

    private static final ConcurrentHashMap<String, MaxCachedAd> maxAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static MaxCachedAd getMaxAds(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return maxAdsConcurrentHashMap.get(key);
    }

    public static void putMaxAds(String key, MaxCachedAd ad){
        if(TextUtils.isEmpty(key) || ad == null){
            return;
        }
        maxAdsConcurrentHashMap.put(key, ad);
    }

    public static void removeMaxAds(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        maxAdsConcurrentHashMap.remove(key);
    }
}
