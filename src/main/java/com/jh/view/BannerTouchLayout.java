/*
 * Records where a touch-down lands inside a banner container, as fractions of its width and
 * height, in a static string. dispatchTouchEvent captures the coordinates on ACTION_DOWN,
 * setClickPosition formats them, and every event then goes through RelativeLayout's normal
 * dispatch so child views still receive it.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renronex.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BannerTouchLayout extends RelativeLayout {
    private float mBanner_X;
    private float mBanner_Y;

    /**
     * Shared by all instances; holds "x,y" from the most recent touch-down on any instance, and ""
     * until the first one.
     */
    public static String lastClickPosition = "";

    public BannerTouchLayout(Context context) {
        super(context);
    }

    private void setClickPosition() {
        // Coordinates are divided by view size: a touch at x=150 in a 300 px wide view gives 0.5;
        // a zero width or height gives infinity or NaN.
        float relative_X = getBanner_X() / getWidth();
        float relative_Y = getBanner_Y() / getHeight();
        LogUtil.LogDByDebug("banner container: " + getWidth() + ", " + getHeight());
        LogUtil.LogDByDebug("x: " + getBanner_X() + ", y: " + getBanner_Y());
        // Three decimals with '.' forced as separator, so the output does not depend on the device
        // locale; 0.5 becomes "0.500".
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        String relative_X_String = decimalFormat.format(relative_X);
        String relative_Y_String = decimalFormat.format(relative_Y);
        lastClickPosition = relative_X_String  + "," + relative_Y_String;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mBanner_X = event.getX();
            mBanner_Y = event.getY();
            setClickPosition();
        }
        // Runs for every event, not only touch-down, so it logs whatever value is currently
        // stored.
        LogUtil.LogDByDebug("banner click position: " + lastClickPosition);
        return super.dispatchTouchEvent(event);
    }

    public float getBanner_X() {
        return mBanner_X;
    }

    public float getBanner_Y() {
        return mBanner_Y;
    }

}
