/*
 * Keeps privacy acceptance as one stored boolean preference and reports each privacy step's
 * outcome through the caller's delegate. The Agree button writes the flag and isEnabled reads it,
 * so after acceptance showPrivacyDialog completes at once without showing anything.
 */
package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.game.R;
import com.common.route.privacy.PrivacyBaseProvider;

/**
 * The privacy state of the app. Until the terms are accepted, the privacy step shows a plain
 * dialog: Agree records the acceptance and completes with code 1, Disagree completes with code 0.
 * The confirm page completes when its button is tapped; the end of the splash is only logged.
 */
public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {
    private static final String TAG = "COM-PrivacyBaseProvider";
    /**
     * The Agree handler writes this key and isEnabled reads it; renaming it makes earlier
     * acceptances count as not given.
     */
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    @Override
    public void showPrivacyDialog(Activity activity, final PrivacyDelegate delegate) {
        // When acceptance is already stored, onComplete runs synchronously inside this call,
        // before any UI.
        if (isEnabled()) {
            delegate.onComplete(1, "accepted");
            return;
        }
        // The dialog is not cancelable, so back or an outside tap cannot close it; the delegate
        // hears only from one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the delegate runs, so isEnabled already returns
                        // true inside onComplete.
                        PreferenceHelper.getInstance().putBoolean(KEY_PRIVACY_ACCEPTED, true);
                        LogUtils.d(TAG, "privacy accepted");
                        delegate.onComplete(1, "accepted");
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored on decline, so the next call shows the dialog again.
                        delegate.onComplete(0, "declined");
                    }
                })
                .show();
    }

    @Override
    public void enterConfirmPage(Activity activity, final PrivacyDelegate delegate) {
        // This is a full-screen dialog that cannot be cancelled; the confirm button is the only
        // way it closes and the only path to onComplete.
        final Dialog page = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        page.setContentView(R.layout.privacy_confirm_page);
        page.setCancelable(false);
        page.findViewById(R.id.privacy_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
                delegate.onComplete(1, "confirmed");
            }
        });
        page.show();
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
