/*
 * Keeps a process-wide singleton that links the current activity to two page templates, and sends
 * every lifecycle and input callback to whichever template is current. The templates are built by
 * reflection from the application package, as "<package>.StartAct" and "<package>.GameAct". The
 * start template is current first, while the game template is pre-initialised. When the start
 * template reports onSwitchToGame, the tracker pauses it and makes the game template current. It
 * then drops the start template and replays create, start, resume and window focus on the game
 * template, using the Bundle kept from dispatchCreate. Templates ask the tracker to set content
 * views, which it applies to the held activity. attachActivity must run before any dispatch,
 * because each dispatch method uses the current template.
 */
package com.common.common.act.v2;

import agent.HelperHost;
import agent.NotifyListener;
import agent.PageHost;
import agent.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.common.AppHelper;
import com.common.common.ConfigHelper;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.template.PreInitActivityTemplate;
import com.common.common.act.v2.template.SoftFinishActivityTemplate;

import java.lang.ref.WeakReference;

/**
 * 持有当前Activity，并把生命周期和事件分发给启动页或游戏页模板
 */
public class ActivityTracker {

    /**
     * attachActivity replaces this on every activity creation; an instance made by getInstance has
     * no activity and no templates until init runs.
     */
    private static ActivityTracker instance;
    private Activity activity;
    private ActivityTemplate currentTemplate;
    private PageHost host;
    /**
     * A weak reference, so the singleton does not keep the helper alive; getHelper returns null
     * once the helper is collected or when none was set.
     */
    private WeakReference<HelperHost> activityRef;
    /**
     * Set to true by init, and cleared whenever a helper or host that is itself a Context is set.
     */
    private boolean attached = false;
    private SoftFinishActivityTemplate startTemplate;
    private PreInitActivityTemplate gameTemplate;
    /**
     * Keeps the Bundle from the last dispatchCreate so that switchToGame can replay it into the
     * game template's onCreate.
     */
    private Bundle savedState;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Detaches both templates of the previous instance before building a new one, so templates are
     * never shared between two activities. A new tracker, with new templates, is created for every
     * activity passed in.
     */
    static void attachActivity(Activity activity) {
        if (instance != null) {
            if (instance.startTemplate != null) {
                instance.startTemplate.onDetachedFromActivity();
            }
            if (instance.gameTemplate != null) {
                instance.gameTemplate.onDetachedFromActivity();
            }
        }
        ActivityTracker instance = new ActivityTracker();
        ActivityTracker.instance = instance;
        instance.activity = activity;
        instance.init();
    }

    public Activity getActivity() {
        return activity;
    }

    public HelperHost getHelper() {
        return activityRef == null ? null : activityRef.get();
    }

    public PageHost getHost() {
        return host;
    }

    /**
     * Passing a Context-based helper clears the attached flag; any other helper leaves the flag as
     * it is.
     */
    public void setHelper(HelperHost helper) {
        if (helper instanceof Context) {
            attached = false;
        }
        this.activityRef = new WeakReference<>(helper);
    }

    public void setHost(PageHost host) {
        if (host instanceof Context) {
            attached = false;
        }
        this.host = host;
    }

    public ActivityTemplate getTemplate() {
        return currentTemplate;
    }

    public ActivityTemplate getCurrent() {
        return currentTemplate;
    }

    public ActivityTemplate getTopTemplate() {
        return currentTemplate;
    }

    /** The start (welcome) template; null once the switch to the game happened. */
    public ActivityTemplate getWelcomeActTemplate() {
        return startTemplate;
    }

    public ActivityTemplate getMainActTemplate() {
        return gameTemplate;
    }

    /**
     * Becomes true only after switchToGame has made the game template current.
     */
    public boolean isMainActStarted() {
        return currentTemplate != null && currentTemplate == gameTemplate;
    }

    /** The start template while it is the one shown in front of the game. */
    public ActivityTemplate getFrontTemplate() {
        // Returns null after the switch, because startTemplate is then null and the game template
        // is current.
        return (startTemplate != null && currentTemplate == startTemplate) ? startTemplate : null;
    }

    public boolean hasFrontTemplate() {
        return getFrontTemplate() != null;
    }

    public void register(PageHost host) {
        setHost(host);
    }

    /** Build setting "DisableUmpTimeout": the consent request then waits for UMP without a time limit. */
    public boolean isUmpTimeoutDisabled() {
        // Returns false when the build setting is absent.
        return ConfigHelper.getBoolean("DisableUmpTimeout", false);
    }

    public void init() {
        attached = true;
        String packageName = AppHelper.getApplication().getPackageName();
        // For example, the package "com.demo.app" gives the class "com.demo.app.StartAct";
        // createTemplate returns null when the class cannot be loaded or instantiated.
        ActivityTemplate startTemplate = createTemplate(packageName + ".StartAct");
        ActivityTemplate gameTemplate = createTemplate(packageName + ".GameAct");
        // The casts require StartAct to be a SoftFinishActivityTemplate and GameAct to be a
        // PreInitActivityTemplate; a missing class becomes the RuntimeException below.
        this.startTemplate = (SoftFinishActivityTemplate) startTemplate;
        this.gameTemplate = (PreInitActivityTemplate) gameTemplate;
        if (startTemplate == null || gameTemplate == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        // Only the start template's listener can trigger switchToGame; both listeners route
        // content-view requests to the held activity.
        this.startTemplate.setNotifyState(new NotifyListener() {
            @Override
            public void onSwitchToGame() {
                switchToGame();
            }

            @Override
            public void onSetContentViewRes(int layoutResName) {
                setContentViewRes(layoutResName);
            }

            @Override
            public void onSetContentView(View view) {
                setContentView(view);
            }
        });
        // The game template's onSwitchToGame does nothing, because the game is already the target
        // of the switch.
        this.gameTemplate.setNotifyState(new NotifyListener() {
            @Override
            public void onSwitchToGame() {
            }

            @Override
            public void onSetContentViewRes(int layoutResName) {
                setContentViewRes(layoutResName);
            }

            @Override
            public void onSetContentView(View view) {
                setContentView(view);
            }
        });
        // The start template receives the first callbacks, while the game template is
        // pre-initialised right away, before any dispatch.
        currentTemplate = startTemplate;
        this.gameTemplate.preInit();
    }

    private void switchToGame() {
        // After a switch, startTemplate is null and the game template is current, so later switch
        // requests fall through this check and do nothing.
        if (getTemplate() == startTemplate) {
            // 暂停启动页模板，切换到游戏模板并补发生命周期回调
            currentTemplate.onPause(new ResultCallback<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            currentTemplate = gameTemplate;
            // Clearing the start template makes getWelcomeActTemplate and getFrontTemplate return
            // null from now on.
            startTemplate = null;
            currentTemplate.onCreate(savedState, new ResultCallback<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            currentTemplate.onStart(new ResultCallback<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            currentTemplate.onResume(new ResultCallback<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            currentTemplate.onWindowFocusChanged(true, new ResultCallback<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
        }
    }

    public void dispatchCreate(Bundle savedInstanceState, ResultCallback<Object> function) {
        savedState = savedInstanceState;
        // On a first creation, the game template's pre-hooks run around the start template's
        // onCreate: one before it, which also runs before the super call inside the passed
        // function, and one after it.
        if (gameTemplate != null && getTemplate() == startTemplate) {
            gameTemplate.preOnCreateBeforeSuper(savedInstanceState);
        }
        getTemplate().onCreate(savedInstanceState, function);
        if (gameTemplate != null && getTemplate() == startTemplate) {
            gameTemplate.preOnCreate(savedInstanceState);
        }
    }

    /**
     * This and each dispatch method below forward to the current template, passing a function that
     * runs the activity's super method; the template decides whether and when to call it. For
     * boolean events, the template's result is what the framework receives.
     */
    public void dispatchRestart(ResultCallback<Object> function) {
        getTemplate().onRestart(function);
    }

    public void dispatchStart(ResultCallback<Object> function) {
        getTemplate().onStart(function);
    }

    public void dispatchResume(ResultCallback<Object> function) {
        getTemplate().onResume(function);
    }

    public void dispatchNewIntent(Intent intent, ResultCallback<Object> function) {
        getTemplate().onNewIntent(intent, function);
    }

    public void dispatchPause(ResultCallback<Object> function) {
        getTemplate().onPause(function);
    }

    public void dispatchSaveInstanceState(Bundle outState, ResultCallback<Object> function) {
        getTemplate().onSaveInstanceState(outState, function);
    }

    public void dispatchRestoreInstanceState(Bundle outState, ResultCallback<Object> function) {
        getTemplate().onRestoreInstanceState(outState, function);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, ResultCallback<Object> function) {
        getTemplate().onActivityResult(requestCode, resultCode, data, function);
    }

    public void dispatchBackPressed(ResultCallback<Object> function) {
        getTemplate().onBackPressed(function);
    }

    public void dispatchDestroy(ResultCallback<Object> function) {
        getTemplate().onDestroy(function);
    }

    public void dispatchStop(ResultCallback<Object> function) {
        getTemplate().onStop(function);
    }

    public void dispatchLowMemory(ResultCallback<Object> function) {
        getTemplate().onLowMemory(function);
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, ResultCallback<Boolean> function) {
        return getTemplate().onKeyUp(keyCode, event, function);
    }

    public void dispatchRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Object> function) {
        getTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults, function);
    }

    public void dispatchPointerCaptureChanged(boolean hasCapture, ResultCallback<Object> function) {
        getTemplate().onPointerCaptureChanged(hasCapture, function);
    }

    public boolean dispatchTouch(MotionEvent ev, ResultCallback<Boolean> function) {
        return getTemplate().dispatchTouchEvent(ev, function);
    }

    public boolean dispatchKeyEvent2(KeyEvent event, ResultCallback<Boolean> function) {
        return getTemplate().dispatchKeyEvent(event, function);
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event, ResultCallback<Boolean> function) {
        return getTemplate().onKeyDown(keyCode, event, function);
    }

    public void dispatchWindowFocusChanged(boolean hasFocus, ResultCallback<Object> function) {
        getTemplate().onWindowFocusChanged(hasFocus, function);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event, ResultCallback<Boolean> function) {
        return getTemplate().onGenericMotionEvent(event, function);
    }

    public void dispatchTrimMemory(int level, ResultCallback<Object> function) {
        getTemplate().onTrimMemory(level, function);
    }

    public void dispatchConfigurationChanged(@NonNull Configuration newConfig, ResultCallback<Object> function) {
        getTemplate().onConfigurationChanged(newConfig, function);
    }

    public boolean dispatchTouchEvent2(MotionEvent event, ResultCallback<Boolean> function) {
        return getTemplate().onTouchEvent(event, function);
    }

    /**
     * The class needs a public no-argument constructor; the listed failures are printed and give
     * null, while any exception thrown by the constructor itself propagates to the caller.
     */
    ActivityTemplate createTemplate(String className) {
        try {
            return (ActivityTemplate) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isAttached() {
        return attached;
    }

    private Activity findActivity() {
        // Returns the activity given to attachActivity, or null when there is none.
        if (this.activity != null) return this.activity;
        return null;
    }

    /**
     * Content-view requests are ignored when no activity is held.
     */
    private void setContentView(View view) {
        Activity act = findActivity();
        if (act != null) {
            act.setContentView(view);
        }
    }

    private void setContentViewRes(int layoutResID) {
        Activity act = findActivity();
        if (act != null) {
            act.setContentView(layoutResID);
        }
    }
}
