/*
 * Eagerly created singleton that receives the payment module's lifecycle calls. The application,
 * post-consent, Activity init, destroy and third-party login calls are passed to PayManagerCom.
 * Start-screen setup, activity results and permission results are only logged, and the other
 * lifecycle hooks do nothing. The remove and restore ad events are passed to PayStatisticUtil.
 */
package com.common.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.common.common.login.LoginHandler;
import com.common.common.utils.LogUtils;
import com.common.pay.PayManagerCom;
import com.common.pay.PayStatisticUtil;

/**
 * 支付模块的生命周期入口（应用、隐私同意、启动页、游戏界面），转给 PayManagerCom；
 * 也是去广告/恢复广告统计与渠道重新登录的入口。
 */
public class PayManagerTemplate {
    protected static final String TAG = "COM-PayManager";

    /**
     * Created when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private static final PayManagerTemplate INSTANCE = new PayManagerTemplate();

    public static PayManagerTemplate getInstance() {
        return INSTANCE;
    }

    public void initInApplication(Application application) {
        PayManagerCom.getInstance().initInApplication(application);
    }

    public void initAfterPrivac(Application application) {
        PayManagerCom.getInstance().initAfterPrivac(application);
    }

    /**
     * Only logs; the activity is not passed on, and payment setup for an activity happens in init.
     */
    public void initInStartAct(Activity activity) {
        LogUtils.log(TAG, "initInStartAct");
    }

    public void init(Activity activity) {
        PayManagerCom.getInstance().init(activity);
    }

    /**
     * Results are only logged here and are not forwarded to PayManagerCom.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log(TAG, "onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log(TAG, "onRequestPermissionsResult---requestCode:" + requestCode);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        PayManagerCom.getInstance().onDestroy();
    }

    /**
     * 商店计费库没有自己的退出界面
     */
    public boolean supportExit() {
        // Returning false tells callers to use their own exit flow, which matches exit doing
        // nothing.
        return false;
    }

    public void exit(Activity activity) {
    }

    public void dispatchTouchEvent(MotionEvent event) {
    }

    public void thirdUserLogin(LoginHandler.LoginCallback callback) {
        PayManagerCom.getInstance().thirdUserLogin(callback);
    }

    /**
     * These four methods each forward one remove or restore event, for all ads or for video ads
     * only, to PayStatisticUtil.
     */
    public void onRemoveAdsStatic() {
        PayStatisticUtil.onRemoveAdsStatic();
    }

    public void onRemoveVideoAdsStatic() {
        PayStatisticUtil.onRemoveVideoAdsStatic();
    }

    public void onRestoreAdsStatic() {
        PayStatisticUtil.onRestoreAdsStatic();
    }

    public void onRestoreVideoAdsStatic() {
        PayStatisticUtil.onRestoreVideoAdsStatic();
    }
}
