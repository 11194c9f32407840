// Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk.MBridgeSDK): init (answered on the main thread, an error
// when the app id is empty) and the privacy flags it is given. Test hooks for loads live in out.MBFullScreenAd.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private final Map<String, Object> privacy = new HashMap<>();

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privacy.put(key, value);
    }

    public void setConsentStatus(Context context, int status) {
        privacy.put("consent", status);
    }

    public void setCoppaStatus(Context context, boolean coppa) {
        privacy.put("coppa", coppa);
    }

    public Object getPrivacy(String key) {
        return privacy.get(key);
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(config.get("appId"))) {
                listener.onInitFail("app id empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
