/*
 * Decides whether to show the age-selection dialog and records the answer. showAge needs the
 * caller's control value to match the cached "age_control" config. It then needs either the
 * first-show rule in shouldShowByInterval or the retry rule in isRetryIntervalElapsed, and both
 * count whole days since the "show_dialog_time" preference. The age is kept in the
 * "IS_AGE_ABOVE_13" preference and, after a dialog answer, in the ageValue field, which
 * getAgeValue prefers.
 */
package app.dialogs;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.EventReporter;
import com.common.common.OnlineConfig;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import app.dialog.AgeSelectDialog;

import java.util.HashMap;

public class AgeProviderImpl implements AgeProvider {

    private AgeOptionListener ageOptionListener;

    /**
     * Cached "age_control" config, loaded on the first shouldShowAgeDialog call and kept for the
     * object's life, so later config changes are not seen; showAge's parameter of the same name
     * hides this field inside showAge.
     */
    private String ageControl;
    private String ageValue;

    private boolean shouldShowByInterval() {
        String control = OnlineConfig.getOnlineConfigParams("age_dialog_interval");
        int ageDialogInterval = PriceFormatUtils.parseIntOrDefault(control, 0);
        String age = getAgeValue();
        boolean canShow = "0".equals(age) || "3".equals(age) || "4".equals(age);
        // Only an interval of exactly 1 adds the day check; 0, 2 or the fallback 0 leave canShow
        // as the age test alone. Example: age "4", interval 1, last shown earlier today gives 0
        // days < 1, so false.
        if (ageDialogInterval == 1 && canShow) {
            canShow = isDialogIntervalElapsed(1);
        }
        return canShow;
    }

    private boolean isRetryIntervalElapsed() {
        String age = getAgeValue();
        int ageRetryShowDialog = 0;
        if (TextUtils.equals(age, "1")) {
            ageRetryShowDialog = PriceFormatUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(age, "2")) {
            ageRetryShowDialog = PriceFormatUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("child_retry_interval"), 0);
        }
        boolean needReShowAgeDialog = false;
        // A retry interval below 1 turns the rule off, and ages other than "1" and "2" keep 0.
        // Example: age "2", child_retry_interval 7, last shown 3 days ago gives false; at 7 days
        // it gives true.
        if (ageRetryShowDialog >= 1) {
            needReShowAgeDialog = isDialogIntervalElapsed(ageRetryShowDialog);
        }
        return needReShowAgeDialog;
    }

    private boolean isDialogIntervalElapsed(int intervalDays) {
        long lastShowTime = PreferenceHelper.getInstance().getLong("show_dialog_time", 0L);
        long currentTime = System.currentTimeMillis();
        return CommonUtil.daysBetween(lastShowTime, currentTime) >= intervalDays;
    }

    private boolean shouldShowAgeDialog(String ageControlValue) {
        if (ageControl == null) {
            ageControl = PriceFormatUtils.parseStringOrDefault(OnlineConfig.getOnlineConfigParams("age_control"), "0");
        }
        // The control match is tested first, so on a mismatch neither time rule reads preferences.
        return TextUtils.equals(ageControlValue, ageControl) && (shouldShowByInterval() || isRetryIntervalElapsed());
    }

    @Override
    public String getAgeValue() {
        // Empty covers null and ""; before any answer the stored value is returned, or "0" when
        // none is stored.
        if (TextUtils.isEmpty(ageValue)) {
            return PreferenceHelper.getInstance().getString("IS_AGE_ABOVE_13", "0");
        }
        return ageValue;
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener ageOptionListener) {
        this.ageOptionListener = ageOptionListener;
    }

    @Override
    public void showAge(final Activity activity, String ageControl, final ShowAgeCallBack callback) {
        if (shouldShowAgeDialog(ageControl)) {
            trackAgeEvent("age_dialog_show");
            LogUtils.log("年龄弹窗展示");
            // The time and the "4" marker are saved on the calling thread before the dialog
            // exists, so an app stopped mid-dialog still counts as shown, and "4" keeps the age
            // eligible under shouldShowByInterval.
            PreferenceHelper.getInstance().putLong("show_dialog_time", System.currentTimeMillis());
            PreferenceHelper.getInstance().putString("IS_AGE_ABOVE_13", "4");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeSelectDialog dialog = new AgeSelectDialog(activity);
                    dialog.show(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String age, Boolean optioin) {
                            LogUtils.log("年龄弹窗展示结束，年龄大于13：" + age + "\n");

                            // From here on getAgeValue returns this answer, even over a different
                            // stored preference.
                            ageValue = age;

                            PreferenceHelper.getInstance().putString("IS_AGE_ABOVE_13", age);
                            if (TextUtils.equals(age, "1")) {
                                trackAgeEvent("age_above_click");
                            } else if (TextUtils.equals(age, "2")) {
                                trackAgeEvent("age_below_click");
                            } else {
                                // 用户关闭了年龄选择弹窗
                                trackAgeEvent("age_dialog_close");
                            }

                            if (callback != null) {
                                callback.ageFinish(age, optioin);
                            }
                            if (ageOptionListener != null) {
                                ageOptionListener.onResult(optioin);
                            }
                        }
                    });
                }
            });
        } else if (callback != null) {
            // The skip path still completes the callback, with the current age and option false;
            // the listener is not told.
            callback.ageFinish(getAgeValue(), false);
        }
    }

    private void trackAgeEvent(String eventName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", eventName);
        EventReporter.logEventParams("age_dialog", params);
    }
}
