/*
 * Lays a transparent, full-size layer over an Activity's content that swallows every touch. Five
 * seconds later it swaps that layer's touch handler for one that lets touches through and calls
 * the listener's onTouchCloseAd. View work always runs on the main thread: adding goes through a
 * main-looper Handler when called off it, and removing goes through runOnUiThread. The context
 * passed in must be an Activity, since every use casts it.
 */
package com.renronex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullScreenViewUtil {

    private static final String TAG = "FullScreenViewUtil  ";

    private final Context mContext;
    private final Handler mHandler;
    private RelativeLayout fullScreenView;
    private volatile OnTouchCloseAdListener onTouchCloseAdListener = null;

    /**
     * Runs 5 s after addView. Returning false stops the layer from consuming the touch, and the
     * close callback fires only while the layer is still attached.
     */
    private Runnable fullViewTask = new Runnable() {
        @Override
        public void run() {
            if (fullScreenView != null) {
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (fullScreenView != null && fullScreenView.getParent() != null) {
                            log("OnTouchListener 触发onTouch 关闭FullScreenView ");
                            onTouchCloseAdListener.onTouchCloseAd();
                        }
                        return false;
                    }
                });
            }
        }
    };

    /**
     * Bound to the main looper so posted and delayed tasks run on the UI thread whatever thread
     * built this object.
     */
    public FullScreenViewUtil(Context mContext) {
        this.mContext = mContext;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Any earlier layer is removed first so at most one exists. The initial listener returns true,
     * so nothing beneath receives touches until fullViewTask replaces it.
     */
    private void addView() {
        log("addView ");
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            removeView();
            fullScreenView = new RelativeLayout(mContext);
            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // 运行在主线程
            ((Activity) mContext).addContentView(fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mHandler.postDelayed(fullViewTask, 5000);
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * The pending swap is cancelled before detaching. If detaching throws, the reference is kept
     * but its listener is made pass-through so the layer no longer blocks the screen.
     */
    private void removeView() {
        log("removeView ");
        if (fullScreenView != null && fullScreenView.getParent() != null) {
            if (fullScreenView.getParent() instanceof ViewGroup) {
                mHandler.removeCallbacks(fullViewTask);
                // 运行在主线程
                try {
                    ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
                    fullScreenView = null;
                } catch (Exception e) {
                    log("removeView " + e.getMessage());
                    if (fullScreenView != null) {
                        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * 在页面上添加一个全屏view，拦截触摸事件
     */
    public void addFullScreenView(OnTouchCloseAdListener onTouchCloseAdListener) {
        this.onTouchCloseAdListener = onTouchCloseAdListener;

        if (Looper.myLooper() == Looper.getMainLooper()) {
            addView();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addView();
                }
            });
        }
    }

    /**
     * 移除页面上添加的view
     */
    public void removeFullScreenView() {
        // Skipped while the Activity is finishing; runOnUiThread runs the removal at once when
        // already on the UI thread.
        log("removeFullScreenView ");
        if (mContext != null && !((Activity) mContext).isFinishing()) {

            // 运行在主线程
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        }
    }

    public interface OnTouchCloseAdListener {
        void onTouchCloseAd();
    }
}
