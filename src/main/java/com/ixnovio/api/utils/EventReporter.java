/*
 * Builds the slot parameters for each house-ads adapter step and forwards them, with the event
 * name, to the common EventReporter.logEventParams.
 */
package com.ixnovio.api.utils;

import java.util.HashMap;

/**
 * Reports the house-ads adapters' steps (start show, success, show) with the slot they belong to.
 */
public class EventReporter {

    public static final String api_ad_adapter_start_show = "api_ad_adapter_start_show";
    public static final String api_ad_adapter_success = "api_ad_adapter_success";
    public static final String api_ad_adapter_show = "api_ad_adapter_show";

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    /**
     * apiId is boxed to an Integer in the map; a new map is built per call, so calls share no
     * state.
     */
    public void reportEvent(String event, String adType, int apiId, String locationId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adType", adType);
        params.put("apiId", apiId);
        params.put("locationId", locationId);
        com.common.common.utils.EventReporter.logEventParams(event, params);
    }
}
