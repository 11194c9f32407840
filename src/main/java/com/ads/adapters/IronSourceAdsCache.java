/*
 * Process-wide, thread-safe map from an instance id to its cached interstitial holder, reached
 * through static methods. A null or empty id is ignored by every method: get returns null, put and
 * remove do nothing. put also ignores a null holder, and a repeat put replaces the earlier holder.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class IronSourceAdsCache {

    private static final ConcurrentHashMap<String,CachedInterstitialHolder> ironSourceAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static CachedInterstitialHolder getIronSourceAds(String instanceId){
        if(TextUtils.isEmpty(instanceId)){
            return null;
        }
        return ironSourceAdsConcurrentHashMap.get(instanceId);
    }

    public static void putIronSourceAds(String instanceId, CachedInterstitialHolder holder){
        if(TextUtils.isEmpty(instanceId)||holder==null){
            return;
        }
        ironSourceAdsConcurrentHashMap.put(instanceId,holder);
    }

    public static void removeIronSourceAds(String instanceId){
        if(TextUtils.isEmpty(instanceId)){
            return;
        }
        ironSourceAdsConcurrentHashMap.remove(instanceId);
    }
}
