/*
 * Runs the force-update check: startCheck reads the "ForceUpgrade" flag and, only when it is "1"
 * and an activity is given, refreshes upgradeAppId and posts a ForceUpdateStartRunnable to the UI
 * thread. That runnable fills the dialog field read by isShowing and attaches a
 * ForceUpdateDismissListener, which reads upgradeAppId and calls reportJumpEvent.
 */
package app.dialogs;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.EventReporter;
import com.common.common.OnlineConfig;
import com.common.route.upgrade.ForceUpdateProvider;
import app.dialog.ForceUpdateDialog;

import java.util.HashMap;

public class ForceUpdateProviderImpl implements ForceUpdateProvider {
    /**
     * Because an empty value triggers a reload, config is reread on each call until it yields
     * non-empty, after which it is kept.
     */
    private String forceUpgradeFlag = null;
    String upgradeAppId = null;

    ForceUpdateDialog dialog;

    static String TAG = "COM-ForceUpdateProvider";

    @Override
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void startCheck(Activity activity) {
        if (TextUtils.isEmpty(forceUpgradeFlag)) {
            String online_data = OnlineConfig.getOnlineConfigParams("ForceUpgrade");
            forceUpgradeFlag = PriceFormatUtils.parseStringOrDefault(online_data, null);
        }

        if (!"1".equals(forceUpgradeFlag) || activity == null) {
            return;
        }

        // Reread on every passing check, so the dismiss listener uses the latest ID.
        upgradeAppId = OnlineConfig.getOnlineConfigParams("UpgradeAppID");
        upgradeAppId = PriceFormatUtils.parseStringOrDefault(upgradeAppId, null);

        // Each passing call posts a new runnable, and each run replaces dialog with a new
        // instance.
        activity.runOnUiThread(new ForceUpdateStartRunnable(this, activity));
    }

    final void reportShowEvent() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "1");
        EventReporter.logEventParams("app_force_upgrade", hashMap);
        LogUtils.logWithTag(ForceUpdateProviderImpl.TAG, "强制升级弹窗展示事件上报");
    }

    final void reportJumpEvent() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "2");
        EventReporter.logEventParams("app_force_upgrade", hashMap);
        LogUtils.logWithTag(ForceUpdateProviderImpl.TAG, "强制升级弹窗跳转事件上报");
    }
}
