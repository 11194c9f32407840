/*
 * Hosts the game and wires platform callbacks to the ad, payment, consent, Bluetooth and tracking
 * helpers. onCreate restores saved app info, registers the photo picker, records launch tracking,
 * reads the launch intent and then runs initFeature, which sets up window flags, notch handling,
 * the keyboard watcher and the foreground/background listener. Most lifecycle, result, permission
 * and configuration callbacks forward to these managers, and onDestroy undoes what onCreate
 * registered. Home-key broadcasts and an onStop that finds the app in the background both lead to
 * an interstitial request. The class also manages a welcome overlay that fades out, the exit flow
 * and a fixed font scale.
 */
package com.common.game;

import sdk.ActivityResultHelper;
import sdk.BluetoothHelper;
import sdk.ConfigurationHelper;
import sdk.ConsentHelper;
import sdkinit.SdkInitializer;

import agent.PageHost;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.common.ad.PayManagerTemplate;
import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.LifecycleCallback;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.act.v2.template.PreInitActivityTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionHelper;
import com.common.common.permission.PermissionRouter;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.common.utils.AppStateManager;
import com.common.common.utils.BootHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DataStore;
import com.common.common.utils.NotchCallback;
import com.common.common.utils.NotchHelper;
import com.common.common.utils.LaunchTimer;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.SplashConfig;
import com.common.common.utils.LogUtils;
import com.common.route.photopick.PhotoPickProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.ServiceLocator;

import torrotra.BuglyHelper;
import torrotra.EventReporter;
import torrotra.LevelCounter;

public class MainGameActivity extends PreInitActivityTemplate implements PageHost {
    private static final String TAG = "COM-MainGameAct";
    /**
     * Static and read by onKeyDown. While true, every key other than volume up and down is
     * consumed there without reaching the default handler.
     */
    public static boolean isGameManageBackKey = true;
    private PermissionHelper albumPermissionHelper;
    private boolean isBluetoothGames = false;
    private ImageView weclomeBgView;
    private long u3dStartDur;
    private boolean forbiddenBackPress;
    private KeyboardHelper mKeyboardHelper;

    /**
     * Reacts only to the system-dialog-close action. Its reason extra is compared ignoring case:
     * "homekey" leads to onHomeKeyEvent, "assist" to onLongHomeKeyEvent, and "recentapps" is
     * matched but does nothing.
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String systemReason = "reason";
        String systemHomeKey = "homekey";
        String systemHomeKeyLong = "assist";
        String systemRecentApps = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(systemReason);
                // A missing or empty reason is ignored without logging.
                if (!TextUtils.isEmpty(reason)) {
                    UserApp.LogD(TAG, String.format("广播, action:%s, reason:%s", action, reason));
                    if (reason.compareToIgnoreCase(systemHomeKey) == 0) {
                        onHomeKeyEvent();
                    } else if (reason.compareToIgnoreCase(systemHomeKeyLong) == 0) {
                        onLongHomeKeyEvent();
                    } else if (reason.compareToIgnoreCase(systemRecentApps) == 0) {
                        //最近任务键不做处理
                    }
                }
            }
        }
    };

    public static void initGame() {
        UserApp.LogD("init Game");
    }

    public void delayInitThirtySDK() {
    }

    /**
     * Passes the launch intent to AppStateManager and its extras to LevelCounter. getExtras
     * returns null when the intent carries no extras.
     */
    private void getFirebaseData() {
        AppStateManager.getInstance().handleIntent(getIntent());
        Bundle bundle = getIntent().getExtras();//Firebase推送跳转信息
        LevelCounter.receiveFcmBundle(bundle);
    }

    /**
     * Runs from onCreate after the tracker and intent handling. Game-specific init runs only for
     * U3D apps, while the version check and the remaining setup run for every app type.
     */
    private void initFeature() {
        ActivityTracker.getInstance().register(this);
        UserApp.curApp().onAppStart();
        AppHelper.getInstance().attachContext(getAct());
        if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
            GameActHelper.initGame(getAct());
        }
        GameActHelper.checkAndSaveFirstInstallVersion(getAct());
        OnlineConfig.setDisplayCutoutMode(getAct(), 1);
        // The orientation is read once here, before the asynchronous notch callback, so the
        // callback uses the orientation at startup.
        final Configuration configuration = getResources().getConfiguration();
        NotchHelper.getInstance(UserApp.curApp()).getNotchSize(getAct(), new NotchCallback() {
            @Override
            public void onComplete(int notchHeight) {
                UserApp.LogD(TAG, "GameAct获取刘海屏高度：" + notchHeight);
                // Full screen is left only when a notch exists and the activity started in
                // portrait.
                if (NotchHelper.getInstance(getAct()).hasNotch && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    OnlineConfig.quitFullScreen(getAct());
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SdkInitializer.init();
        OnlineConfig.hideVirtualNavigation(getAct());
        // Defaults to false, so Bluetooth init, result forwarding and release all stay off unless
        // the config enables them.
        isBluetoothGames = ConfigHelper.getBoolean("isBluetoothGames", false);//是否开启蓝牙,无蓝牙游戏可在配置关闭
        if (isBluetoothGames) {
            BluetoothHelper.init(getAct());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The helper finds android.R.id.content, so this must run after the content view exists.
        // Its listener is removed in onDestroy.
        mKeyboardHelper = new KeyboardHelper(getAct());
        mKeyboardHelper.addLayoutListener();
        mKeyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
        ConsentHelper.init(getAct());

        // Removed again in onDetachedFromActivity.
        ActivityLifecycleMonitor.getInstance(getAct().getApplicationContext()).addListener(foreBackgroundCallback);
        //保存本次启动前安装游戏的版本
        GameActHelper.getPreviousVersion();
        BootHelper.init();
    }

    /**
     * 键盘显示隐藏接口
     */
    private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener = new KeyboardHelper.OnKeyboardStatusChangeListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键显示了:" + keyboardHeight);
            GameActHelper.setKeyBoardHeight(keyboardHeight);
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键隐藏了:" + keyboardHeight);
        }
    };

    /**
     * Logs package and app id, reports the GAME_START stage and records the current time under
     * "game_act" for launch timing.
     */
    private void initTracker() {
        LogUtils.logInfo("MainGameAct", "DesignResolutionInfo:{package=" + AppHelper.getApplication().getPackageName()
                + ",appType=" + AppHelper.getAppId() + "}");

        //埋点记录：启动耗时
        EventTracker.Stage.report(EventTracker.Stage.GAME_START);

        LaunchTimer.getInstance().record("game_act", System.currentTimeMillis());
    }

    /**
     * Every exit event carries type "common" plus the given result, for example "exit_dialog_show"
     * or "click_exit".
     */
    private void onExitNewEvent(String result) {
        HashMap<String, Object> content = new HashMap<>();
        content.put("type", "common");
        content.put("result", result);
        EventReporter.reportEventWithAttribute("exit_dialog", content, 1);
    }

    /**
     * Returns a new, unattached view on each call.
     */
    public GLSurfaceView getGameGLSurfaceView() {
        return new GLSurfaceView(getAct());
    }

    /**
     * Local CommentType defaults to 0; the online value falls back to 1 when it cannot be parsed.
     * Only when both are 1 does the in-app review run. Otherwise, for example local 1 with online
     * "0", it falls back to OnlineConfig.showComment and counts a good review only when that
     * returns true.
     */
    public static void showCommentForResult(Activity act) {
        int commentType = ConfigHelper.getInt("CommentType", 0);
        int commentTypeOnline = PriceFormatUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("CommentType"), 1);

        UserApp.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);
        if (commentType == 1 && commentTypeOnline == 1) {
            GameActHelper.inAppReviewStatic();
            GameConsentBridge.onGoodReview();
        } else {
            if (OnlineConfig.showComment(act)) {
                GameConsentBridge.onGoodReview();
            }
        }
    }

    public static void showFeedback(Context context) {
        OnlineConfig.showFeedback(context);
    }

    /**
     * Forwards app-level foreground and background changes to the consent bridge, not this
     * activity's own start and stop.
     */
    private LifecycleCallback foreBackgroundCallback = new LifecycleCallback() {
        @Override
        public void onStart() {
            GameConsentBridge.onAppEnterForeground();
        }

        @Override
        public void onStop() {
            GameConsentBridge.onAppEnterBackground();
        }
    };

    public void startGame() {
    }

    public void stopGame() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus is regained the splash config is told, the navigation bar is hidden
        // again and the app resume hook runs.
        if (hasFocus) {
            SplashConfig.onFocus();
            OnlineConfig.hideVirtualNavigation(getAct());
            UserApp.curApp().onAppResume();
        }
    }

    /**
     * 音量键调节媒体音量；isGameManageBackKey 为 true 时其余按键由游戏处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream with the system UI and are consumed. If that throws,
        // the error is reported and the key goes to the default handler. All other keys depend on
        // isGameManageBackKey.
        LogUtils.logTrace("onKeyDown:" + event.getRepeatCount());
        try {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } catch (Exception ex) {
            BuglyHelper.postCaughtException(ex);
            return super.onKeyDown(keyCode, event);
        }

        if (isGameManageBackKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Runs before onKeyDown, so while back press is forbidden both the down and up Back events
        // are swallowed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && forbiddenBackPress) {
            LogUtils.logInfo("COM-MainGameAct", "游戏禁用返回按键");
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {//按键抬起
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AdsManagerHelper.getInstance().onTrimMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is forwarded in turn to ads, payment, Bluetooth (only when enabled), the
        // superclass, consent and ActivityResultHelper.
        LogUtils.logInfo("COM-MainGameAct", "onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        AdsManagerHelper.getInstance().onActivityResult(requestCode, resultCode, data);//广告回调方法
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);//支付回调方法

        if (isBluetoothGames) {
            BluetoothHelper.onActivityResult(requestCode, resultCode, data);//蓝牙回调
        }
        super.onActivityResult(requestCode, resultCode, data);
        ConsentHelper.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        AppHelper.getInstance().restoreAppInfo();
    }

    /**
     * Releases only the ad and payment managers; finish() is not called here.
     */
    @Override
    public void finishAct() {
        AdsManagerHelper.getInstance().onDestory();
        PayManagerTemplate.getInstance().onDestroy();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The album helper exists only after checkCameraAlbumPermission had to request permission.
        // Payment and PermissionRouter receive every result as well.
        if (albumPermissionHelper != null) {
            albumPermissionHelper.handleResult(requestCode, permissions, grantResults);
        }
        PayManagerTemplate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRouter.dispatch(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start. onStop reads it to tell a user-driven switch to background from one
        // the app caused.
        UserApp.setAllowShowInter(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.getInstance().setForeground(true);
        AdsManagerHelper.getInstance().onResume();
        PayManagerTemplate.getInstance().onResume();

        OnlineConfig.hideVirtualNavigation(getAct());
        OnlineConfig.onEventNextDayStart(getAct());
        ConsentHelper.onResume();
    }

    @Override
    public void onPause() {
        AppHelper.getInstance().setForeground(false);
        AdsManagerHelper.getInstance().onPause();
        PayManagerTemplate.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppHelper.getInstance().saveAppInfo();
        // App info is saved on every stop, before the background check below, so it is stored even
        // when no interstitial follows.
        PayManagerTemplate.getInstance().onStop();
        // This branch only runs when the lifecycle monitor reports the app in background after
        // super.onStop. If the app itself caused the switch to background and cleared
        // allow-show-inter, no interstitial is shown.
        if (ActivityLifecycleMonitor.getInstance(UserApp.curApp()).isInBackground()) {//在后面台中
            UserApp.LogD("HomeKey", "应用切入后台");
            if (!UserApp.isAllowShowInter()) {//切入后台时如果是应用自身原因，不显示插屏广告
                UserApp.LogD("HomeKey", "切入后台原因来自应用自身，不显示插屏广告");
                return;
            }
            UserApp.LogD("HomeKey", "即将显示插屏广告");
            onHomeKeyEvent();
        }
    }

    /**
     * The home, recent-apps and long-home handlers behave the same: they request an interstitial
     * unless the ad manager reports it should not play.
     */
    public void onHomeKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    public void onRecentAppsKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    public void onLongHomeKeyEvent() {//home键长按
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityLifecycleMonitor.getInstance(getAct().getApplicationContext()).removeListener(foreBackgroundCallback);
    }

    /**
     * Undoes onCreate work: Bluetooth release when enabled, photo picker unregister, keyboard
     * listener removal, then ad teardown and app exit cleanup after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (isBluetoothGames) {
            BluetoothHelper.release();
        }
        EventReporter.onActivityDestroy(getAct());
        ServiceLocator.getInstance().getProvider(PhotoPickProvider.class).unregisterPickLauncher(getAct());
        super.onDestroy();
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeLayoutListener();
        }
        AdsManagerHelper.getInstance().onGameActDestroy();
        LogUtils.logTrace("退出App前保存数据和清除数据");
        UserApp.curApp().doAppExit();
    }

    /**
     * Both the ad manager and ConfigurationHelper get every configuration change, after the
     * superclass handles it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManagerHelper.getInstance().onConfigurationChanged(getAct(), newConfig);
        ConfigurationHelper.onConfigChanged(getAct(), newConfig);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the activity is recreated, saved app info is restored before super.onCreate runs.
        if (savedInstanceState != null) {
            AppHelper.getInstance().restoreAppInfo();
        }
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy.
        ServiceLocator.getInstance().getProvider(PhotoPickProvider.class).registerPickLauncher(getAct());
        initTracker();
        getFirebaseData();
        initFeature();
    }

    protected void initCommonView() {
        //广告和支付视图初始化
        if (AppHelper.getInstance().isRestored()) {
            AdsManagerHelper.getInstance().initAds(getAct());
        }
        AdsManagerHelper.getInstance().startRquestAds(getAct());
        PayManagerTemplate.getInstance().init(getAct());
    }

    public void preOnCreate(Bundle paramBundle) {
        super.preOnCreate(paramBundle);
        // Hooks the event reporter to this activity before the template's onCreate flow continues.
        torrotra.EventReporter.initActivity(getAct());
    }

    public void addWelcomeImageView() {
        // An existing overlay is removed first, through the same guarded path as removeWeclomeBg.
        if (null != weclomeBgView) {
            removeWeclomeBg();
        }
        u3dStartDur = System.currentTimeMillis();
        UserApp.LogD(TAG, "addWeclomeBg");
        boolean isPortrait = OnlineConfig.isPortrait(getAct());

        weclomeBgView = new ImageView(getAct());
        // Consuming every touch keeps input from reaching the game while the overlay is shown.
        weclomeBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Channels containing "google" or "foreign" use the centered drawables; the variants
        // ending in 2 are used when not in portrait.
        if (UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("foreign")) {//海外
            weclomeBgView.setBackgroundResource(isPortrait ? R.drawable.drawable_welcome_center : R.drawable.drawable_welcome_center2);
        } else {
            weclomeBgView.setBackgroundResource(isPortrait ? R.drawable.drawable_welcome : R.drawable.drawable_welcome2);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(weclomeBgView, layoutParams);
    }

    public void setWelcomeImageViewVisibility(int visible) {
        // Visibility changes only when delayPlayInterstital is true and an overlay exists.
        if (GameActHelper.delayPlayInterstital()) {
            if (null != weclomeBgView) {
                weclomeBgView.setVisibility(visible);
            }
        }
    }

    public void removeWeclomeBg() {
        UserApp.LogD(TAG, "removeWeclomeBg");
        // Does nothing until app loading is complete and the overlay is attached to a ViewGroup,
        // so an early call leaves it on screen.
        if (!OnlineConfig.getAppLoadingComplate()) {
            return;
        }
        if (weclomeBgView == null || weclomeBgView.getParent() == null || !(weclomeBgView.getParent() instanceof ViewGroup)) {
            return;
        }
        if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
            // Startup duration in milliseconds, measured from when the overlay was added, is
            // reported only for U3D apps.
            GameActHelper.onEventDuration("DBTPerformance", "qidongtime", (int) (System.currentTimeMillis() - u3dStartDur));
        }
        Context context = AppHelper.getInstance().getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setBackgroundDrawable(null);
        }
        // A 100 ms fade that keeps its end state hides the view right away. Detaching waits for
        // the 150 ms post below.
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);
        // The view is captured locally, and the field is cleared only if it still points to this
        // view, so an overlay added during the delay is kept.
        final ImageView bgView = weclomeBgView;
        bgView.startAnimation(alphaAnimation);
        new Handler().postDelayed(() -> {
            if (bgView.getParent() != null && bgView.getParent() instanceof ViewGroup) {
                bgView.clearAnimation();
                ((ViewGroup) bgView.getParent()).removeView(bgView);
                bgView.setBackground(null);
                if (weclomeBgView == bgView) {
                    weclomeBgView = null;
                }
                UserApp.LogD(TAG, "removeWeclomeBg2");
            }
        }, 150);
    }

    /**
     * 拓展存储权限
     * callback 回调
     */
    public void checkCameraAlbumPermission(final AlbumPermissionResult.Callback callback) {
        // A null callback ends the call without a request or result.
        if (null == callback) {
            return;
        }
        if (PermissionHelper.hasPermission(getAct())) {
            callback.onResult(true);
        } else {
            // Kept in a field so onRequestPermissionsResult can route the result with request code
            // 9911 to it.
            albumPermissionHelper = new PermissionHelper(getAct(), new PermissionCallback() {
                @Override
                public String[] getPermissions() {
                    return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }

                @Override
                public void onGranted() {
                    callback.onResult(true);
                }

                @Override
                public void onDenied() {
                    LogUtils.logInfo("COM-MainGameAct", "requestPermissionsFail");
                    callback.onResult(false);
                    // When no rationale should be shown, for example after the user chose not to
                    // be asked again, a dialog offers to open app settings. The callback has
                    // already received false.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getAct(), getPermissions()[0])) {
                        DataStore.getInstance().showDialog(getAct(), UserApp.curApp().getString(com.common.common.interior.R.string.apply_permission), UserApp.curApp().getString(com.common.common.interior.R.string.setting_camera_permission), UserApp.curApp().getString(com.common.common.interior.R.string.to_setting), (dialog, which) -> {
                            openSettings(dialog, which);
                        }, (dialog, which) -> {
                            dismissDialog(dialog, which);
                        });
                    }
                }

                @Override
                public int getRequestCode() {
                    return 9911;
                }

                private void dismissDialog(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }

                private void openSettings(DialogInterface dialog, int which) {
                    CommonUtil.jumpToAppSetting();
                }
            });
            albumPermissionHelper.request();
        }
    }

    /**
     * Both callback hooks return an empty string for any input.
     */
    public String commonCallbackByMap(String action, HashMap<String, Object> customMap) {
        return "";
    }

    public String commonCallbackByList(String actionList, List<Map<String, String>> customList) {
        return "";
    }

    public FrameLayout getU3dFrameLayout() {
        return new FrameLayout(getAct());
    }

    public void showExitGame() {
        // No exit flow once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // A payment-provided exit takes priority. Next comes the exit interstitial when
        // ShowExitInterstitialAd is set, and only otherwise the exit dialog.
        if (PayManagerTemplate.getInstance().supportExit()) {//透传exit方法
            PayManagerTemplate.getInstance().exit(getAct());
        } else {
            if (ConfigHelper.getBoolean("ShowExitInterstitialAd", false)) {
                AdsManagerHelper.getInstance().exitInterstitial();
            } else {
                onExitNewEvent("exit_dialog_show");
                final PolicyDialogs.Dialog dialog = new PolicyDialogs.Dialog(getAct(), R.style.policy_dialog_style);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming runs the exit hook, reports "click_exit", releases ads and
                        // payment and closes the dialog.
                        onExitGame();
                        onExitNewEvent("click_exit");
                        finishAct();
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });
                // The game is stopped while the dialog is showing and started again when it
                // closes.
                dialog.setStateListener(new PolicyDialogs.StateListener() {
                    @Override
                    public void onStart() {
                        stopGame();
                    }

                    @Override
                    public void onStop() {
                        startGame();
                    }
                });
                dialog.show();
            }
        }
    }

    public void setForbiddenBackPress(boolean forbiddenBackPress) {
        this.forbiddenBackPress = forbiddenBackPress;
    }

    public void onExitGame() {
    }

    public void setMultipleTouchEnabled(boolean enable) {
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();

        // 防止系统字体更改时布局变换
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res = getAct().createConfigurationContext(config).getResources();
            metrics.scaledDensity = metrics.density * config.fontScale;
        }

        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The payment manager sees every touch before normal dispatch and cannot consume it.
        PayManagerTemplate.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
