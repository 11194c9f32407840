/*
 * Keeps a lazily created singleton that reads the login type from configuration and starts a
 * third-party re-login through PayManagerTemplate. reLogin may cover the current activity with a
 * touch-swallowing view and closes any shown failure dialog before handing a ReLoginCallback to
 * the SDK. That callback and its dialog listeners read and replace loginDialog, which is shared
 * package state. Code here never removes or clears touchBlocker, so once it is created, later
 * calls skip creating it.
 */
package com.common.common.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.common.AppHelper;
import com.common.common.ConfigHelper;
import com.common.common.act.v2.ActivityTracker;
import com.common.ad.PayManagerTemplate;
import com.common.common.utils.LogUtils;

public class LoginManager {

    private View touchBlocker;

    private static LoginManager instance;

    private LoginManager() {}

    private UserInfo userInfo = null;

    final void log(String text) {
        LogUtils.log("COM-Login", text);
    }

    /** Sets up the login manager at launch. */
    public static void init(Context context) {
        getInstance().log("init " + context.getPackageName());
    }

    /**
     * Creates the single instance on first use; the class lock keeps two threads that both saw
     * null from each building one.
     */
    public static LoginManager getInstance() {

        if (instance == null) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns AppLoginType from config (30 when unset), except that an app name containing
     * HIDDEN_LOGIN_BTN turns any value above 2 into 0; e.g. config 5 gives 0, config 2 stays 2.
     */
    public static int getLoginType(Context ctx) {
        int type = 0;

        String app = AppHelper.getAppName();

        int ch = ConfigHelper.getInt("AppLoginType", 30);

        type = ch;

        if (app.contains("HIDDEN_LOGIN_BTN")) {
            if (ch > 2) {
                type = 0;
            }
        }

        return type;
    }

    /**
     * b controls both the touch blocker and, later in ReLoginCallback, whether a failure shows the
     * retry/exit dialog instead of reaching callback.
     */
    public void reLogin(boolean b, LoginHandler.LoginCallback callback) {
        log("reLoginThirdSDK");
        Activity activity = ActivityTracker.getInstance().getCurrent().getAct();
        // Built only when b is true and the current activity exists and is not finishing.
        if (null == touchBlocker && b && activity != null && !activity.isFinishing()) {
            // full-screen overlay that swallows all touches while logging in again
            touchBlocker = new View(activity);
            touchBlocker.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            activity.addContentView(touchBlocker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Closes a failure dialog left from an earlier attempt, as when the dialog's retry button
        // calls back in here.
        if (null != loginDialog && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        PayManagerTemplate.getInstance().thirdUserLogin(new ReLoginCallback(this, callback, b, activity));
    }
    /**
     * Set by ReLoginCallback when it shows a failure dialog; package-visible so the callback can
     * dismiss or replace it.
     */
    AlertDialog loginDialog;
}
