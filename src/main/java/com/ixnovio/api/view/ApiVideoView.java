/*
 * Extends CreativeView with a full-screen player that reuses the loaded creative. show attaches
 * the view to the Activity's content if needed, then plays the video or falls back to the image.
 * completed is the end point of both paths: it reports completion and adds a close button that
 * detaches the view and reports onClosedAd. The host calls onPause and onResume so playback stops
 * and continues at the saved position.
 */
package com.ixnovio.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.common.HostConstants;
import com.ixnovio.api.utils.IconAdsListener;

/**
 * House-ads rewarded video: plays the creative's video full screen; when it ends the listener hears onCompleted and
 * a close button appears. A creative without a video shows its image and completes at once.
 */
public class ApiVideoView extends CreativeView {

    private VideoView videoView;
    /**
     * Playback offset in ms saved by onPause and restored by onResume.
     */
    private int position;
    /**
     * Set once the video reaches its end, so onResume does not restart a finished video.
     */
    private boolean finished;

    public ApiVideoView(Context ctx, int apiId, String appId, String pid, IconAdsListener listener) {
        super(ctx, "video", apiId, appId, pid, listener);
    }

    public void show() {
        // Nothing has loaded yet, or onDestroy cleared it; show then does nothing and sends no
        // callback.
        if (creative == null) {
            return;
        }
        removeAllViews();
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreativeClick();
            }
        });
        RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When not already in a hierarchy, the view adds itself over the activity's content, which
        // requires ctx to be an Activity.
        if (getParent() == null) {
            ((Activity) ctx).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (listener != null) {
            listener.onDisplayed(this);
        }
        String video = creative.getVideoUrl();
        if (TextUtils.isEmpty(video)) {
            addView(imageView, full);
            completed();
            return;
        }
        videoView = new VideoView(ctx);
        // Reset on each show so a replay after an earlier completion can be paused and resumed
        // again.
        finished = false;
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finished = true;
                completed();
            }
        });
        addView(videoView, full);
        // The video address goes through HostConstants.url, like other service addresses, before
        // playback starts.
        videoView.setVideoURI(Uri.parse(HostConstants.url(video)));
        videoView.start();
    }

    private void completed() {
        if (listener != null) {
            listener.onCompleted(this);
        }
        TextView close = new TextView(ctx);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_TOP);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(ApiVideoView.this);
                }
                if (listener != null) {
                    listener.onClosedAd(ApiVideoView.this);
                }
            }
        });
        addView(close, lp);
    }

    public void onPause() {
        if (videoView != null && videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onResume() {
        if (videoView != null && !finished && !videoView.isPlaying()) {
            videoView.seekTo(position);
            videoView.start();
        }
    }
}
