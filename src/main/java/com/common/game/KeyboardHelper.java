/*
 * Detects the soft keyboard and navigation bar by watching how the bottom of the window's visible
 * display frame moves on every global layout pass. A drop of at most a quarter of the screen
 * height is taken as a navigation bar, a larger drop as the keyboard, and any rise as the keyboard
 * hiding, which clears all stored heights. addLayoutListener must be called once the content view
 * exists, and removeLayoutListener when the activity goes away.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;

public class KeyboardHelper {


    private Activity activity;
    //键盘回调
    private OnKeyboardStatusChangeListener keyboardStatusListener;

    /**
     * -1 means no baseline yet, so the first layout pass only records the bottom and reports
     * nothing.
     */
    private int lastBottom = -1; //上次可见区域底部坐标
    private int keyboardHeight = 0;//虚拟键盘高度
    private int navigationBarHeight = 0;//虚拟导航键高度
    private int keyboardNotifyStatus = 0; //0:未通知, 1:已通知(无导航条), 2:已通知(含导航条)

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
        // With adjust-resize the window shrinks when the keyboard opens, which is what moves the
        // visible frame bottom this class measures.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            KeyboardHelper.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int bottom = rect.bottom;//底部
            if (lastBottom != -1 && lastBottom != bottom) {
                if (bottom < lastBottom) { //底部变小 -> 弹出虚拟导航条或弹出键盘
                    int delta = lastBottom - bottom;//减少的高度
                    if (keyboardStatusListener != null) {
                        // Example: a screen height of 2400 gives a limit of 600, so a drop of 120
                        // is stored as the navigation bar and a drop of 900 as the keyboard.
                        // Heights are only stored when a listener is set.
                        if (delta <= CommonUtil.getScreenHeight(KeyboardHelper.this.activity) / 4.f) { //不超过屏幕高度1/4视为导航条
                            navigationBarHeight = delta;
                            notifyKeyboardStatus(1, keyboardHeight, navigationBarHeight);
                        } else {//否则视为键盘
                            keyboardHeight = delta;
                            notifyKeyboardStatus(0, keyboardHeight, navigationBarHeight);
                        }
                    }
                } else {//底部变大->隐藏虚拟键盘
                    // Any rise counts as a hide, even one caused only by the navigation bar going
                    // away. The old keyboard height is reported before all three values are reset.
                    if (keyboardStatusListener != null) {
                        keyboardStatusListener.onKeyboardHidden(keyboardHeight);
                    }
                    navigationBarHeight = 0;
                    keyboardHeight = 0;
                    keyboardNotifyStatus = 0;
                }
            }
            lastBottom = bottom;
        }
    };

    /**
     * Type 0 (keyboard) always reports keyboard plus bar height. Type 1 (bar) reports only when
     * the keyboard was reported without a bar, raising the status to 2. Example: keyboard 900 is
     * reported, then a bar of 120 gives one more report of 1020.
     */
    private void notifyKeyboardStatus(int type, int keyboardHeight, int navigationBarHeight) {
        UserApp.LogD("COM-KeyboardHelper", "type:" + type + ",KeyboardHeight:" + keyboardHeight + ",navigationBarHeight:" + navigationBarHeight + ",mKeyBoardHeightNotifyStatus:" + keyboardNotifyStatus);
        OnKeyboardStatusChangeListener listener = this.keyboardStatusListener;
        if (listener != null) {
            if (type == 0) {//弹出
                if (navigationBarHeight == 0) {
                    keyboardNotifyStatus = 1;//无导航条
                } else {
                    keyboardNotifyStatus = 2;//有导航条
                }
                listener.onKeyboardShown(keyboardHeight + navigationBarHeight);
            } else {//导航条变化
                if (keyboardNotifyStatus == 1) {
                    keyboardNotifyStatus = 2;
                    listener.onKeyboardShown(keyboardHeight + navigationBarHeight);
                }
            }
        }
    }

    public void removeLayoutListener() {
        (this.activity.findViewById(android.R.id.content)).getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public void addLayoutListener() {
        (this.activity.findViewById(android.R.id.content)).getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 键盘显示隐藏回调接口
     */
    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        keyboardStatusListener = listener;
    }

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
