/*
 * Base activity that, in onCreate, asks AppHelper to restore app info when the activity is being
 * recreated, then runs onInitView and creates an OnlineConfig helper bound to this activity. On
 * resume it records the activity with AppHelper, forwards the event to OnlineConfig.onResume, and
 * runs the onStartRun hook once. On pause it forwards to OnlineConfig.onPause, and on stop it
 * saves app info before calling super. getResources pins the font scale to 1, so text size ignores
 * the system font setting.
 */
package com.common.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;

public class BaseAct  extends AppCompatActivity {
    /** Activity 归属的帮助类 */
    protected OnlineConfig baseHelper = null;
    /**
     * Starts false, and onStartRun sets it; onResume checks it so onStartRun runs only on the
     * first resume, unless an override skips calling super.
     */
    protected boolean started=false;

    /** 获取该Activity */
    public Activity getAct(){
        return this;
    }

    /** 返回该Activity归属的帮助类 */
    public OnlineConfig getBaseHelper(){
        return baseHelper;
    }

    /** 关闭该Activity */
    public void finishAct(){
        finish();
    }

    /** 初始化视图 */
    protected void onInitView(){

    }

    /** 初始化帮助类 */
    public void initBaseActivityHelper(){
        // Each call replaces any previous helper with a new OnlineConfig bound to this activity;
        // initAll calls it once per onCreate.
        baseHelper = new OnlineConfig();
        baseHelper.init(this);
    }

    /** 初始化所有 */
    protected void initAll(){
        // Views are set up before the helper exists, so baseHelper is still null inside
        // onInitView.
        onInitView();
        initBaseActivityHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null Bundle means the activity is being recreated; app info is restored before
        // super.onCreate and before initAll run.
        if (savedInstanceState != null)
            AppHelper.getInstance().restoreAppInfo();// 数据恢复
        super.onCreate(savedInstanceState);
        initAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnlineConfig.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after the framework restores view state; on a recreation this repeats the restore
        // already done in onCreate.
        AppHelper.getInstance().restoreAppInfo();// 数据恢复
    }

    @Override
    protected void onStop() {
        // App info is saved before super.onStop each time the activity leaves the screen.
        AppHelper.getInstance().saveAppInfo();// 数据保存
        super.onStop();
    }

    public void onStartRun() {
        started=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is recorded before OnlineConfig.onResume and before the one-time onStartRun
        // hook.
        AppHelper.getInstance().recordActivity(this);// 记录当前Activity
        OnlineConfig.onResume(this);

        if(!started)
            onStartRun();

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 固定字体缩放为1，不跟随系统字体大小
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            Context configurationContext = createConfigurationContext(configuration);
            resources = configurationContext.getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;
    }
}
