// Stand-in for the Dravivan ads SDK: what its interstitial and rewarded formats share. One ad per placement id;
// load answers on the main thread (the test's load error, or ready); show puts a plain full-screen placeholder
// (tag "dravivan_fullscreen", a tap is a click) with a close button (tag "dravivan_close") over the activity given
// to DravivanAds.init.
package com.dravivan.sdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravivan.sdk.ad.utils.error.Error;

import java.util.HashSet;
import java.util.Set;

public class FullScreenPresenter {

    public interface Events {
        void loaded(String placementId);

        void loadFailed(String placementId, Error error);

        void shown(String placementId);

        void showFailed(String placementId, Error error);

        void clicked(String placementId);

        void closed(String placementId);
    }

    private final Set<String> ready = new HashSet<>();

    public void load(final String placementId, final Events events) {
        DravivanAds.post(() -> {
            Integer error = DravivanAds.loadError(placementId);
            if (error != null) {
                ready.remove(placementId);
                if (events != null) {
                    events.loadFailed(placementId, new Error(error, "Dravivan stand-in: load failed (" + error + ")"));
                }
                return;
            }
            ready.add(placementId);
            if (events != null) {
                events.loaded(placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void destroy(String placementId) {
        ready.remove(placementId);
    }

    public void show(final String placementId, final Events events) {
        Activity activity = DravivanAds.getActivity();
        if (!ready.contains(placementId) || activity == null || activity.isFinishing()) {
            if (events != null) {
                events.showFailed(placementId, new Error(2, "ad not ready or no activity"));
            }
            return;
        }
        ready.remove(placementId);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout view = new FrameLayout(activity);
        view.setTag("dravivan_fullscreen");
        view.setBackgroundColor(Color.BLACK);
        view.setOnClickListener(v -> {
            if (events != null) {
                events.clicked(placementId);
            }
        });
        TextView close = new TextView(activity);
        close.setTag("dravivan_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(view);
            if (events != null) {
                events.closed(placementId);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (events != null) {
            events.shown(placementId);
        }
    }
}
