/*
 * Drives Firebase In-App Messaging: a click listener that only logs the action URL, triggering of
 * named events, and an on/off switch.
 */
package app.welbevia;

import com.common.common.utils.LogUtils;
import com.common.route.statistic.firebase.FIAMProvider;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

/**
 * Firebase 应用内消息：触发事件、点击监听、开关（关闭即屏蔽消息）。
 */
public class FIAMProviderImpl implements FIAMProvider {

    private static final String TAG = "FIAMProviderImpl";

    @Override
    public void registerFIAMListener() {
        FirebaseInAppMessaging.getInstance().addClickListener((inAppMessage, action) ->
                LogUtils.debug(TAG, "messageClicked: " + action.getActionUrl()));
    }

    @Override
    public void triggerEvent(String eventName) {
        LogUtils.debug(TAG, "triggerEvent: " + eventName);
        FirebaseInAppMessaging.getInstance().triggerEvent(eventName);
    }

    @Override
    public void setWelbeViaOpenState(boolean isOpen) {
        LogUtils.debug(TAG, "setOpenState: " + isOpen);
        // Open maps to not suppressed: false suppresses messages, and true lets them show again.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!isOpen);
    }
}
