/*
 * Activity that hides the title bar and hands each lifecycle callback and input event to
 * ActivityTracker. Each call passes a callback that runs the matching AppCompatActivity super
 * method, so the current page template decides when, or whether, that super call happens, and what
 * a boolean event returns. onCreate records the launch time and attaches this activity, which
 * builds a fresh tracker and templates, before dispatching anything. The class also pins the font
 * scale to 1, and on Android 13 and above it gives receivers registered through it an explicit
 * export flag.
 */
package com.common.common.act.v2;

import agent.ResultCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.common.common.utils.LaunchTimer;

/**
 * 基础拦截的Activity<br>
 * 隐藏标题，生命周期及事件交由当前页面模板处理。
 */
public class BaseAgentAct extends AppCompatActivity {
    public static final int NONE = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, and the template may set
        // content during dispatchCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        // The launch timestamp is stored under "start_act" before any template work, so template
        // setup counts toward the measured start time.
        LaunchTimer.getInstance().record("start_act", System.currentTimeMillis());
        // 绑定当前Activity并加载页面模板
        ActivityTracker.attachActivity(this);
        // attachActivity has just replaced the tracker singleton, so getInstance here returns the
        // tracker bound to this activity.
        ActivityTracker.getInstance().dispatchCreate(savedInstanceState, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                // Android raises SuperNotCalledException if super.onCreate is skipped, so the
                // template must invoke this function while onCreate is running; the same applies
                // to onRestart, onStart, onResume, onPause, onStop and onDestroy below.
                BaseAgentAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back from stopped, before the onStart dispatch.
        ActivityTracker.getInstance().dispatchRestart(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        ActivityTracker.getInstance().dispatchStart(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityTracker.getInstance().dispatchResume(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The template receives the new Intent before the super method handles it.
        ActivityTracker.getInstance().dispatchNewIntent(intent, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        ActivityTracker.getInstance().dispatchPause(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // super.onSaveInstanceState writes the view-hierarchy state into outState only if the
        // template invokes the function.
        ActivityTracker.getInstance().dispatchSaveInstanceState(outState, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        ActivityTracker.getInstance().dispatchRestoreInstanceState(savedInstanceState, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results from started activities reach the template first; the template may consume them
        // without calling super.
        ActivityTracker.getInstance().dispatchActivityResult(requestCode, resultCode, data, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity, so a template that does not invoke
        // the function keeps the activity open.
        ActivityTracker.getInstance().dispatchBackPressed(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().dispatchDestroy(new ResultCallback<Object>() {
            // After a switch, the destroy goes to the game template, because the start template is
            // no longer current.
            @Override
            public Object invoke() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        ActivityTracker.getInstance().dispatchStop(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    public void onLowMemory() {
        ActivityTracker.getInstance().dispatchLowMemory(new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The returned value comes from the template, which may return super's result by invoking
        // the function, or its own value.
        return ActivityTracker.getInstance().dispatchKeyUp(keyCode, event, new ResultCallback<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(final boolean hasCapture) {
        // Unlike the other callbacks, super runs first, and the function passed on does nothing,
        // so the template only observes the capture change.
        super.onPointerCaptureChanged(hasCapture);
        ActivityTracker.getInstance().dispatchPointerCaptureChanged(hasCapture, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                return null;
            }
        });

    }

    /**
     * Permission results go to the current template, which decides whether the super method runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        ActivityTracker.getInstance().dispatchRequestPermissionsResult(requestCode, permissions, grantResults, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Returning true without invoking the function consumes the touch before the window and
        // its views see it.
        return ActivityTracker.getInstance().dispatchTouch(event, new ResultCallback<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Key events pass through the template before the framework's dispatch, which is what
        // eventually calls onKeyDown and onKeyUp.
        return ActivityTracker.getInstance().dispatchKeyEvent2(event, new ResultCallback<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The template may handle the key itself and return its own result, or delegate to super
        // through the function.
        return ActivityTracker.getInstance().dispatchKeyDown(keyCode, event, new ResultCallback<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // After switchToGame, the game template has already received onWindowFocusChanged(true) as
        // part of the replay, so later focus changes arrive here as usual.
        ActivityTracker.getInstance().dispatchWindowFocusChanged(hasFocus, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onWindowFocusChanged(hasFocus);
                return null;
            }
        });

    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return ActivityTracker.getInstance().dispatchGenericMotionEvent(event, new ResultCallback<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onGenericMotionEvent(event);
            }
        });

    }

    @Override
    public void onTrimMemory(final int level) {
        // The trim level is passed through unchanged to both the template and super.
        ActivityTracker.getInstance().dispatchTrimMemory(level, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        ActivityTracker.getInstance().dispatchConfigurationChanged(newConfig, new ResultCallback<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only touches that no view consumed reach here; the template decides the result.
        return ActivityTracker.getInstance().dispatchTouchEvent2(event, new ResultCallback<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    // Android 13 及以上注册广播需显式指定导出标志
    @Override
    public Intent registerReceiver(@Nullable final BroadcastReceiver receiver, final IntentFilter filter) {
        // On API 33 (TIRAMISU) and above, receivers registered with this overload are marked not
        // exported, so broadcasts from other apps do not reach them.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) : super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(@Nullable final BroadcastReceiver receiver, final IntentFilter filter, @Nullable final String broadcastPermission, @Nullable final Handler scheduler) {
        // A receiver guarded by a permission is registered as exported, so other apps holding that
        // permission can send to it; without a permission, it is not exported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                super.registerReceiver(receiver, filter, broadcastPermission, scheduler,
                        broadcastPermission != null ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED) :
                super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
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
