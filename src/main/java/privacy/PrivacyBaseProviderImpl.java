package privacy;

import android.app.Activity;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.route.privacy.PrivacyBaseProvider;

/**
 * The privacy state of the app. This build has no privacy page of its own: showing the privacy
 * step records the terms as accepted and completes with code 1, the confirm page completes at
 * once, and the end of the splash is only logged.
 */
public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {
    private static final String TAG = "COM-PrivacyBaseProvider";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    @Override
    public void showPrivacyDialog(Activity activity, PrivacyDelegate delegate) {
        PreferenceHelper.getInstance().putBoolean(KEY_PRIVACY_ACCEPTED, true);
        LogUtils.d(TAG, "privacy accepted");
        delegate.onComplete(1, "accepted");
    }

    @Override
    public void enterConfirmPage(Activity activity, PrivacyDelegate delegate) {
        delegate.onComplete(1, "confirmed");
    }

    @Override
    public void onSplashFinished() {
        LogUtils.d(TAG, "splash finished");
    }

    @Override
    public boolean isEnabled() {
        return PreferenceHelper.getInstance().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /** No restricted mode exists in this build. */
    @Override
    public boolean isLimited() {
        return false;
    }
}
