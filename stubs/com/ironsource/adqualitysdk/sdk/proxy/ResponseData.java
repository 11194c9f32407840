// Stand-in for a part of ironSource's Ad Quality SDK internals (one entry of a config response).
package com.ironsource.adqualitysdk.sdk.proxy;

import org.json.JSONObject;

public class ResponseData {
    private final JSONObject json;

    public ResponseData(JSONObject json) {
        this.json = json;
    }

    public String getPath() {
        return json.optString("path");
    }
}
