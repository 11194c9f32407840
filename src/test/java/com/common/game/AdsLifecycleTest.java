/*
 * Puts a recording AdManagerBase into the controller's manager map in place of one existing entry.
 * The test then sends the game activity pause, resume and a configuration change, and tries test
 * mode with ids 3, 2 and 1. Only the recorded calls matter; every ad operation in the recorder
 * does nothing.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.adv.core.AdsClassLoader;
import com.jh.manager.AdManagerBase;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.VideoPlaybackListener;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdConfig;

/** The game screen's lifecycle reaches every ad manager; test mode opens on the manager its id names. */
@RunWith(RobolectricTestRunner.class)
public class AdsLifecycleTest {

    /** The AdMob manager's place in the controller, recording what reaches it. */
    static class RecordingManager extends AdManagerBase {
        /**
         * Filled in call order by the lifecycle overrides; the final assert compares the whole
         * list, so any extra, missing or repeated call fails the test.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void pause(Context context) { calls.add("pause"); }
        @Override public void resume(Context context) { calls.add("resume"); }
        @Override public void stop(Context context) { calls.add("stop"); }
        @Override public void onConfigurationChanged(Context context, Configuration ne) { calls.add("config"); }
        @Override public void openTestMode() { calls.add("testMode"); }
        @Override public boolean onBackPressed() { return false; }
        @Override public void showInterstitial(String scenename) { }
        @Override public boolean isInterstitialReady(String sceneName) { return false; }
        @Override public void loadInterstitial() { }
        @Override public void initInterstitial(InterstitialConfig c, Context context, AdStatusListener l) { }
        @Override public void showVideo(String scenename) { }
        @Override public void hiddenBanner() { }
        @Override public void loadVideo() { }
        @Override public boolean isVideoReady() { return false; }
        @Override public void initVideo(VideoAdConfig c, Context context, VideoPlaybackListener l) { }
        @Override public void initBanner(BannerConfig c, Context context, AdBasicListener l, ViewGroup container) { }
    }

    @Test
    public void gameScreenLifecycleAndTestModeReachTheManagers() {
        Activity act = AdsStartTest.toGame();
        RecordingManager admob = new RecordingManager();
        // The map from AdsClassLoader is reused, and only the entry under this key is swapped
        // before the whole map goes to initManagerClass.
        HashMap<String, AdManagerBase> managers = AdsClassLoader.getManagerClass();
        managers.put("DAUAdsManagerAdmob", admob);
        AdsSdkController.getInstance().initManagerClass(managers);

        ShadowInstrumentation.getInstrumentation().callActivityOnPause(act);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(act);
        // A copy of the current configuration is passed, so onConfigurationChanged is reached
        // without changing any setting.
        act.onConfigurationChanged(new Configuration(act.getResources().getConfiguration()));
        // test mode: 1 is AdMob, 3 MAX (not in this build), other ids have none
        AdsSdkController.getInstance().openTestMode(3);
        AdsSdkController.getInstance().openTestMode(2);
        // Only id 1 may reach the recorder: exactly one testMode must follow config, and ids 3 and
        // 2 must add nothing.
        AdsSdkController.getInstance().openTestMode(1);
        assertEquals(List.of("pause", "resume", "config", "testMode"), admob.calls);
    }
}
