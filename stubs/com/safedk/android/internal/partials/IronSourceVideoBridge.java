// Stand-in for SafeDK's instrumentation bridge of ironSource (com.safedk.android.internal.partials): builds the
// JSONObject it is asked for.
package com.safedk.android.internal.partials;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceVideoBridge {
    public static JSONObject jsonObjectInit() {
        return new JSONObject();
    }

    public static JSONObject jsonObjectInit(String json) throws JSONException {
        return new JSONObject(json);
    }
}
