/*
 * Memoizes OnlineConfig lookups per key through a single lazily created instance, so each key is
 * fetched once and later calls return the first answer for the life of the process.
 */
package com.renronex.utils;

import com.common.common.OnlineConfig;

import java.util.HashMap;

public class OnlineParamsCache {
    private HashMap<String, String> onlineParamsCache = new HashMap<>();
    private static OnlineParamsCache instance ;
    private static String TAG = "OnlineParamsCacheUtil-";

    public static OnlineParamsCache getInstance(){
        if(instance == null){
            synchronized (OnlineParamsCache.class){
                if(instance == null){
                    instance = new OnlineParamsCache();
                }
            }
        }
        return instance;
    }


    public String getOnlineParamsFormLaunch(String key) {
        // Uses containsKey rather than a null check, so a null answer is cached too and is not
        // fetched again.
        if (onlineParamsCache.containsKey(key)) {
            return onlineParamsCache.get(key);
        } else {
            String onlineConfigParams = OnlineConfig.getOnlineConfigParams(key);
            onlineParamsCache.put(key, onlineConfigParams);
            return onlineConfigParams;
        }
    }
}
