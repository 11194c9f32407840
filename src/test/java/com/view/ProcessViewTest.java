/*
 * Checks that ProcessView measures itself to a fixed 48 dp square whatever size its parent offers.
 * It also checks that the view draws at that size onto a bitmap-backed canvas without throwing,
 * and still reports the progress it was given.
 */
package com.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessViewTest {
    @Test
    public void drawsTheProgressRingAtItsFixedSize() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessView view = new ProcessView(app);
        view.updateProgress(25, true);
        // Both specs are EXACTLY 500 px, yet the asserts expect 48 dp, so the view replaces exact
        // specs with its own size.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Converts 48 dp to pixels: at density 1.0 the side is 48, at 2.0 it is 96.
        int side = Math.round(48 * app.getResources().getDisplayMetrics().density);
        assertEquals(side, view.getMeasuredWidth());
        assertEquals(side, view.getMeasuredHeight());
        view.layout(0, 0, side, side);
        // Drawing onto a bitmap-backed canvas runs the view's drawing code at the measured size.
        view.draw(new Canvas(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)));
        assertEquals(25.0, view.getProgress(), 0.0);
    }
}
