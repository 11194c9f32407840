package com.common.route;

import android.app.Activity;
import android.view.ViewGroup;

import com.common.common.act.v2.ActivityTracker;
import com.common.common.act.v2.template.ActivityTemplate;
import com.jh.sdk.AdsSdkController;

import ad.callbacks.SimpleAdListener;

/**
 * The splash step of the welcome chain: shows the cold-start splash ad on the welcome activity and
 * reports its end once, when the ad closes or fails (the ads layer also reports a failed splash
 * through notifySplashTaskSuccess). Without a welcome activity the step ends at once.
 */
public class WelcomeActRoute {

    public interface WelcomeActCompleteInterface {
        void onSuccess();

        void onFail();
    }

    private static volatile WelcomeActRoute instance;

    /**
     * Cleared on first use, so the chain is told only once even if both a close and a failure
     * arrive.
     */
    private WelcomeActCompleteInterface splashCallback;

    /**
     * Double-checked locking: volatile on instance makes other threads see a fully built object.
     */
    public static WelcomeActRoute getInstance() {
        if (instance == null) {
            synchronized (WelcomeActRoute.class) {
                if (instance == null) {
                    instance = new WelcomeActRoute();
                }
            }
        }
        return instance;
    }

    public synchronized void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    public void startSplashTask() {
        ActivityTemplate welcome = ActivityTracker.getInstance().getWelcomeActTemplate();
        Activity act = welcome != null ? welcome.getAct() : null;
        // With no welcome activity the step ends now rather than waiting for an ad that cannot
        // show.
        if (act == null) {
            notifySplashTaskSuccess();
            return;
        }
        // The splash is placed over the activity's content root.
        ViewGroup container = act.findViewById(android.R.id.content);
        AdsSdkController.getInstance().loadAndShowSplash(container, act, new SimpleAdListener() {
            @Override
            public void onClickAd() {
            }

            @Override
            public void onReceiveAdFailed(String msg) {
                // A failed load ends the step like a close does. Click, receive and show leave it
                // running.
                notifySplashTaskSuccess();
            }

            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onCloseAd() {
                notifySplashTaskSuccess();
            }
        });
    }

    /** Calls the splash callback once; later calls find it cleared. */
    public void notifySplashTaskSuccess() {
        WelcomeActCompleteInterface callback;
        // Take and clear the callback under the lock, then call it outside the lock, so it runs
        // once and without holding this monitor.
        synchronized (this) {
            callback = splashCallback;
            splashCallback = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
