// Stand-in for the Vungle SDK: what the full-screen formats share. play() puts a full-screen placeholder (tag
// "vungle_fullscreen", a tap is a click) with a close button (tag "vungle_close") over the activity and reports start
// and impression; closing reports the end (rewarded ads first report the reward). A second play, or a play without a
// loaded ad or an activity, reports a play failure.
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class FullscreenAd extends BaseAd {

    protected FullscreenAd(String placementId) {
        super(placementId);
    }

    protected void beforeEnd() {
    }

    public void play(Context context) {
        final BaseAdListener l = adListener;
        if (!canPlayAd() || !(context instanceof Activity)) {
            if (l != null) {
                l.onAdFailedToPlay(this, new VungleError(304, "ad not playable"));
            }
            return;
        }
        consume();
        Activity activity = (Activity) context;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag("vungle_fullscreen");
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> {
            if (l != null) {
                l.onAdClicked(this);
            }
        });
        TextView close = new TextView(activity);
        close.setTag("vungle_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            beforeEnd();
            if (l != null) {
                l.onAdEnd(this);
            }
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (l != null) {
            l.onAdStart(this);
            l.onAdImpression(this);
        }
    }
}
