/*
 * Runs screen logic for whatever Activity ActivityTracker currently reports, with lifecycle and
 * input calls arriving from a host. Most lifecycle entries come in pairs: the form taking a
 * ResultCallback stores it in a per-entry field and calls the plain form. The plain form invokes
 * the stored callback and runs the template's own work before or after it. Context-style methods
 * such as getWindow or finish look up the activity anew on each call. View setup and the switch to
 * the game go out through the NotifyListener, which must be set before those calls. State shared
 * across calls is the OnlineConfig built during onCreate and the bStarted flag checked on each
 * resume.
 */
package com.common.common.act.v2.template;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import agent.NotifyListener;
import agent.ResultCallback;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.act.v2.ActivityTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Activity logic run on behalf of a host activity. Each lifecycle entry point
 * stores the host's callback and then runs the template's own handling.
 */
public abstract class ActivityTemplate {
    /**
     * Stays null until initControls runs initBaseActivityHelper, so getBaseHelper or a subclass
     * reading it before onCreate sees null.
     */
    protected OnlineConfig baseHelper = null;
    /**
     * Checked by onResume; onStartRun in this class sets it, so by default onStartRun runs on the
     * first resume only.
     */
    protected boolean bStarted = false;

    /**
     * Each slot is overwritten by its callback form and read by its plain form, so calling a plain
     * form directly, say from a subclass, reuses the last callback stored for that entry.
     */
    private ResultCallback<Boolean> dispatchKeyEventCall;
    private ResultCallback<Boolean> dispatchTouchEventCall;
    private ResultCallback<Object> finishCall;
    private ResultCallback<Object> onActivityResultCall;
    private ResultCallback<Object> onBackPressedCall;
    private ResultCallback<Object> onConfigurationChangedCall;
    private ResultCallback<Object> onCreateCall;
    private ResultCallback<Object> onDestroyCall;
    private ResultCallback<Boolean> onGenericMotionEventCall;
    private ResultCallback<Boolean> onKeyDownCall;
    private ResultCallback<Boolean> onKeyUpCall;
    private ResultCallback<Object> onLowMemoryCall;
    private ResultCallback<Object> onNewIntentCall;
    private ResultCallback<Object> onPauseCall;
    private ResultCallback<Object> onPointerCaptureChangedCall;
    private ResultCallback<Object> onRequestPermissionsResultCall;
    private ResultCallback<Object> onRestartCall;
    private ResultCallback<Object> onRestoreInstanceStateCall;
    private ResultCallback<Object> onResumeCall;
    private ResultCallback<Object> onSaveInstanceStateCall;
    private ResultCallback<Object> onStartCall;
    private ResultCallback<Object> onStopCall;
    private ResultCallback<Boolean> onTouchEventCall;
    private ResultCallback<Object> onTrimMemoryCall;
    private ResultCallback<Object> onWindowFocusChangedCall;

    public Resources getResources(ResultCallback<Resources> call) {
        return null;
    }

    /**
     * Target for content view requests and the game switch; it is null until setNotifyState, and
     * those calls dereference it without a check.
     */
    private NotifyListener mNotifyListener;

    public void setNotifyState(NotifyListener temp) {
        this.mNotifyListener = temp;
    }

    /**
     * Like the other forwarders here, it goes through getAct() on every call, so it reaches
     * whichever activity is tracked at that moment and throws NullPointerException if none is.
     */
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return getAct().openFileOutput(name, mode);
    }

    public Object getSystemService(String name) {
        return getAct().getSystemService(name);
    }

    public File getFilesDir() {
        return getAct().getFilesDir();
    }

    /**
     * Touches no window: the feature id is ignored and the result is true for any input.
     */
    public boolean requestWindowFeature(int featureId) {

        return true;
    }

    /**
     * Runs first in initControls; it is empty here, so a subclass overriding it can set its layout
     * before initBaseActivityHelper runs.
     */
    public void setContentView() {
    }

    /**
     * Hands the layout id to the listener instead of the activity, unlike addContentView, which
     * goes straight to the activity.
     */
    public void setContentView(final int layoutResID) {
        mNotifyListener.onSetContentViewRes(layoutResID);
    }

    /**
     * Builds a fresh OnlineConfig on each call and initializes it with the current activity,
     * replacing any earlier one.
     */
    public void initBaseActivityHelper() {
        baseHelper = new OnlineConfig();
        baseHelper.init(getAct());
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAct().addContentView(view, params);
    }

    public void setContentView(View view) {
        mNotifyListener.onSetContentView(view);
    }

    public void finish() {
        getAct().finish();
    }

    public boolean isTaskRoot() {
        return getAct().isTaskRoot();
    }

    /**
     * Calls finish() rather than getAct().finish(), so an override of finish, such as the
     * soft-finish one, also applies here.
     */
    public void finishAct() {
        finish();
    }

    /**
     * Requires the listener from setNotifyState; initSuccess reaches the game switch only through
     * here.
     */
    protected void notifyPushAction() {
        mNotifyListener.onSwitchToGame();
    }

    /** The welcome work is done: switch to the game. */
    public void initSuccess() {
        notifyPushAction();
    }

    public void onCreate(Bundle savedInstanceState, ResultCallback<Object> call) {
        this.onCreateCall = call;
        onCreate(savedInstanceState);
    }

    /**
     * Saved state is restored before the host callback, and initControls runs last, after the
     * callback returns. Example: on recreation with a non-null bundle the order is restoreAppInfo,
     * the callback, then setContentView and initBaseActivityHelper; on a first launch with a null
     * bundle the restore is skipped.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            AppHelper.getInstance().restoreAppInfo();
        if (onCreateCall != null) {
            onCreateCall.invoke();
        }
        initControls();
    }

    protected void initControls() {
        setContentView();
        initBaseActivityHelper();
    }

    public void onStart(ResultCallback<Object> call) {
        this.onStartCall = call;
        onStart();
    }

    public void onStart() {
        if (onStartCall != null) {
            onStartCall.invoke();
        }
    }

    public void setResult(int resultCode, Intent data) {
        getAct().setResult(resultCode, data);
    }

    public Intent getIntent() {
        return getAct().getIntent();
    }

    public void onPause(ResultCallback<Object> call) {
        this.onPauseCall = call;
        onPause();
    }

    /**
     * The host callback runs first; only then is OnlineConfig told of the pause for the current
     * activity.
     */
    protected void onPause() {
        if (onPauseCall != null) {
            onPauseCall.invoke();
        }
        OnlineConfig.onPause(getAct());
    }


    public void onPointerCaptureChanged(boolean hasCapture, ResultCallback<Object> call) {
        this.onPointerCaptureChangedCall = call;
        onPointerCaptureChanged(hasCapture);
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
        if (onPointerCaptureChangedCall != null) {
            onPointerCaptureChangedCall.invoke();
        }
    }

    public Window getWindow() {
        return getAct().getWindow();
    }

    public void onRestart(ResultCallback<Object> call) {
        this.onRestartCall = call;
        onRestart();
    }

    protected void onRestart() {
        if (onRestartCall != null) {
            onRestartCall.invoke();
        }
    }

    public void onResume(ResultCallback<Object> call) {
        this.onResumeCall = call;
        onResume();
    }

    /**
     * Host callback first, then the activity is recorded with AppHelper and OnlineConfig is told
     * of the resume, then onStartRun runs if bStarted is still false. Example: the first resume
     * finds bStarted false and onStartRun sets it; a later resume after onPause skips it.
     */
    protected void onResume() {
        if (onResumeCall != null) {
            onResumeCall.invoke();
        }
        AppHelper.getInstance().recordActivity(getAct());
        OnlineConfig.onResume(getAct());
        if (!bStarted) {
            onStartRun();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, ResultCallback<Object> call) {
        this.onRestoreInstanceStateCall = call;
        onRestoreInstanceState(savedInstanceState);
    }

    /**
     * restoreAppInfo runs after the host callback; onCreate also calls it when given a non-null
     * bundle, so a recreation can restore twice.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (onRestoreInstanceStateCall != null) {
            onRestoreInstanceStateCall.invoke();
        }
        AppHelper.getInstance().restoreAppInfo();
    }

    public void onSaveInstanceState(Bundle outState, ResultCallback<Object> call) {
        this.onSaveInstanceStateCall = call;
        onSaveInstanceState(outState);
    }


    protected void onSaveInstanceState(Bundle outState) {
        if (onSaveInstanceStateCall != null) {
            onSaveInstanceStateCall.invoke();
        }
    }

    /**
     * Setting bStarted stops onResume from calling this again; an override that skips super is
     * called on every resume.
     */
    public void onStartRun() {
        bStarted = true;
    }

    public void onStop(ResultCallback<Object> call) {
        this.onStopCall = call;
        onStop();
    }

    /**
     * App info is saved before the host callback, unlike onPause and onResume, where the callback
     * runs first.
     */
    protected void onStop() {
        AppHelper.getInstance().saveAppInfo();
        if (onStopCall != null) {
            onStopCall.invoke();
        }
    }


    public void onBackPressed(ResultCallback<Object> call) {
        this.onBackPressedCall = call;
        onBackPressed();
    }

    public void onBackPressed() {
        if (onBackPressedCall != null) {
            onBackPressedCall.invoke();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, ResultCallback<Boolean> call) {
        this.onKeyUpCall = call;
        return onKeyUp(keyCode, event);
    }

    /**
     * Returns the host callback's result, or false when no callback has been stored; the key code
     * and event are not passed to the callback.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpCall != null) {
            return onKeyUpCall.invoke();
        }
        return false;
    }

    public void onDestroy(ResultCallback<Object> call) {
        this.onDestroyCall = call;
        onDestroy();
    }

    protected void onDestroy() {
        if (onDestroyCall != null) {
            onDestroyCall.invoke();
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event, ResultCallback<Boolean> call) {
        this.onKeyDownCall = call;
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownCall != null) {
            return onKeyDownCall.invoke();
        }
        return false;
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig, ResultCallback<Object> call) {
        this.onConfigurationChangedCall = call;
        onConfigurationChanged(newConfig);
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (onConfigurationChangedCall != null) {
            onConfigurationChangedCall.invoke();
        }
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Object> call) {
        this.onRequestPermissionsResultCall = call;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The callback takes no arguments, so the request code and grant results reach only a subclass
     * that overrides this method.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (onRequestPermissionsResultCall != null) {
            onRequestPermissionsResultCall.invoke();
        }
    }

    public boolean onTouchEvent(MotionEvent event, ResultCallback<Boolean> call) {
        this.onTouchEventCall = call;
        return onTouchEvent(event);
    }

    /**
     * Same rule as onKeyUp: the stored callback's result, or false without one, and the event is
     * not passed on.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventCall != null) {
            return onTouchEventCall.invoke();
        }
        return false;
    }

    public boolean onGenericMotionEvent(MotionEvent event, ResultCallback<Boolean> call) {
        this.onGenericMotionEventCall = call;
        return onGenericMotionEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        if (onGenericMotionEventCall != null) {
            return onGenericMotionEventCall.invoke();
        }
        return false;
    }


    public boolean dispatchTouchEvent(MotionEvent ev, ResultCallback<Boolean> call) {
        this.dispatchKeyEventCall = call;
        return dispatchTouchEvent(ev);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchKeyEventCall != null) {
            return dispatchKeyEventCall.invoke();
        }
        return false;
    }

    public View findViewById(int id) {
        return getAct().findViewById(id);
    }

    public boolean dispatchKeyEvent(KeyEvent event, ResultCallback<Boolean> call) {
        this.dispatchKeyEventCall = call;
        return dispatchKeyEvent(event);
    }

    /**
     * Returns the stored callback's result, or false when none is stored; the event itself is not
     * handed to the callback.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dispatchKeyEventCall != null) {
            return dispatchKeyEventCall.invoke();
        }
        return false;
    }

    public PackageManager getPackageManager() {
        return getAct().getPackageManager();
    }

    public ClassLoader getClassLoader() {

        return getAct().getClassLoader();
    }

    public String getPackageName() {

        return getAct().getPackageName();
    }

    public ApplicationInfo getApplicationInfo() {
        return getAct().getApplicationInfo();
    }

    public AssetManager getAssets() {

        return getAct().getAssets();
    }

    public Resources getResources() {

        return getAct().getResources();
    }

    public void setVolumeControlStream(int streamType) {
        getAct().setVolumeControlStream(streamType);
    }

    public void onLowMemory(ResultCallback<Object> call) {
        this.onLowMemoryCall = call;
        onLowMemory();
    }


    public void onLowMemory() {
        if (onLowMemoryCall != null) {
            onLowMemoryCall.invoke();
        }
    }


    public void onTrimMemory(int level, ResultCallback<Object> call) {
        this.onTrimMemoryCall = call;
        onTrimMemory(level);
    }


    public void onTrimMemory(int level) {
        if (onTrimMemoryCall != null) {
            onTrimMemoryCall.invoke();
        }
    }

    public void sendBroadcast(Intent intent) {
        getAct().sendBroadcast(intent);
    }

    public String getString(int resId) {
        return getAct().getString(resId);
    }

    public boolean isFinishing() {
        return getAct().isFinishing();
    }

    public boolean isDestroyed() {
        return getAct().isDestroyed();
    }

    /**
     * No activity is cached: the tracker is asked on each call, so if its activity changes, every
     * forwarder follows it.
     */
    public Activity getAct() {
        return ActivityTracker.getInstance().getActivity();
    }

    public void onWindowFocusChanged(boolean hasFocus, ResultCallback<Object> call) {
        this.onWindowFocusChangedCall = call;
        onWindowFocusChanged(hasFocus);
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        if (onWindowFocusChangedCall != null) {
            onWindowFocusChangedCall.invoke();
        }
    }


    public void onNewIntent(Intent intent, ResultCallback<Object> call) {
        this.onNewIntentCall = call;
        onNewIntent(intent);
    }

    protected void onNewIntent(Intent intent) {
        if (onNewIntentCall != null) {
            onNewIntentCall.invoke();
        }
    }


    /**
     * Returns null until initBaseActivityHelper has run, which in the default flow happens inside
     * onCreate.
     */
    public OnlineConfig getBaseHelper() {
        return baseHelper;
    }

    public void onDetachedFromActivity() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback<Object> call) {
        this.onActivityResultCall = call;
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The callback takes no arguments, so the request code, result code and data reach only a
     * subclass that overrides this method.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onActivityResultCall != null) {
            onActivityResultCall.invoke();
        }
    }

}
