/*
 * Sends video ad error and rotation details as properties of one "ortb_video_data" event, told
 * apart by which keys are present.
 */
package app.video;

import android.text.TextUtils;

import java.util.HashMap;

import torrotra.EventReporter;

public class VideoAdReporter {

    /**
     * Passes an empty URL, so the event carries no video_error_url key.
     */
    public static void reportVideoError(int adType, String errorType) {
        reportVideoErrorWithUrl(adType, errorType, "");
    }

    public static void reportVideoRotate(int adType, String rotateState) {
        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("video_ad_type", Integer.valueOf(adType));
        properties.put("video_rotate_state", rotateState);
        EventReporter.reportEventWithAttribute("ortb_video_data", properties, 1);
    }

    public static void reportVideoErrorWithUrl(int adType, String errorType, String errorUrl) {
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("video_ad_type", Integer.valueOf(adType));
        properties.put("video_error_type", errorType);
        // A null or empty URL leaves the key out; only a non-empty one is added.
        if (!TextUtils.isEmpty(errorUrl)) {
            properties.put("video_error_url", errorUrl);
        }
        EventReporter.reportEventWithAttribute("ortb_video_data", properties, 1);
    }
}
