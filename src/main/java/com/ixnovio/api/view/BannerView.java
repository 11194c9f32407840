/*
 * Rebuilds its children each time a load succeeds, and reports onDisplayed whenever it is attached
 * with a creative loaded.
 */
package com.ixnovio.api.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovio.api.icon.IconItem;
import com.ixnovio.api.utils.IconAdsListener;

import java.util.List;

/**
 * House-ads banner: the creative image, optionally with a close button; shown when the caller adds it to its layout.
 */
public class BannerView extends CreativeView {

    private boolean showClose;

    public BannerView(Context ctx, int apiId, String appId, String pid, IconAdsListener listener) {
        super(ctx, "ban", apiId, appId, pid, listener);
    }

    /**
     * Read when a load result arrives, so it must be set before load; changing it later does not
     * alter the current layout.
     */
    public void showClose(boolean showClose) {
        this.showClose = showClose;
    }

    @Override
    public void receiveIconAdsData(List<IconItem> iconAds) {
        // Clears the previous image and close button so repeated loads do not stack children.
        removeAllViews();
        addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showClose) {
            TextView close = new TextView(ctx);
            close.setText("X");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_TOP);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(BannerView.this);
                    }
                    if (listener != null) {
                        listener.onClosedAd(BannerView.this);
                    }
                }
            });
            addView(close, lp);
        }
        // The children are placed before super runs, so they are in place when the listener hears
        // onRecieveSuccess.
        super.receiveIconAdsData(iconAds);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching before any load succeeds reports nothing, and every later re-attach with a
        // creative reports onDisplayed again.
        if (creative != null && listener != null) {
            listener.onDisplayed(this);
        }
    }
}
