/*
 * Builds its layout anew on every show, so a view can be shown again after closing. The closed
 * flag limits onClosedAd to one call per show. The close button's corner and size come from
 * setClsBtn, which must be called before show to take effect.
 */
package com.ixnovio.api.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovio.api.utils.IconAdsListener;

/**
 * Full-screen house-ads interstitial: the creative over a dimmed layer, with a close button in the configured corner.
 */
public class InterstitialView extends CreativeView {

    private int clsBtnPosition;
    private int clsBtnWidth;
    private boolean closed;

    public InterstitialView(Context ctx, int apiId, String appId, String pid, IconAdsListener listener) {
        this(ctx, "itst", apiId, appId, pid, listener);
    }

    InterstitialView(Context ctx, String adapterType, int apiId, String appId, String pid, IconAdsListener listener) {
        super(ctx, adapterType, apiId, appId, pid, listener);
    }

    /** Close button corner (0 top right, 1 top left, 2 bottom right, 3 bottom left) and size in px (0: 30dp). */
    public void setClsBtn(int position, int width) {
        clsBtnPosition = position;
        clsBtnWidth = width;
    }

    /** Shows the loaded creative in this view, which the caller has added over its content. */
    public void show() {
        removeAllViews();
        closed = false;
        setBackgroundColor(Color.argb(180, 30, 30, 30));
        // An empty click listener makes the dim layer consume taps so they do not reach the
        // content beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, imageLp);

        TextView close = new TextView(ctx);
        close.setText("X");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        // The default is 30 dp rounded to px, e.g. density 2.0 gives 30 * 2.0 + 0.5 = 60.5, cast
        // to 60.
        int size = clsBtnWidth > 0 ? clsBtnWidth : (int) (30 * ctx.getResources().getDisplayMetrics().density + 0.5f);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(size, size);
        // Positions 1 and 3 pick the left edge and all others the right; 2 and above pick the
        // bottom, e.g. 3 gives bottom left.
        closeLp.addRule(clsBtnPosition == 1 || clsBtnPosition == 3 ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        closeLp.addRule(clsBtnPosition >= 2 ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(close, closeLp);
        if (listener != null) {
            listener.onDisplayed(this);
        }
    }

    private void close() {
        // Guards against a second tap before removal, so the listener hears onClosedAd once per
        // show.
        if (closed) {
            return;
        }
        closed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onClosedAd(this);
        }
    }
}
