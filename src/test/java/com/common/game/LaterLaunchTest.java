package com.common.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.internal.util.XmlUtils;
import com.common.common.utils.PreferenceHelper;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;

import localserver.LocalServer;
import testsupport.AdsStart;

/**
 * A later launch. What an earlier launch left (the privacy terms accepted, the ad config it fetched) is in
 * the app's data folder before GameApp is created; the launch asks no privacy question, and with no config served
 * the banner of the stored config shows on the game screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaterLaunchTest {

    /**
     * Written in the XML map format that SharedPreferences files use, so the app reads these
     * values as stored preferences.
     */
    private static void store(File file, Map<String, Object> values) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            XmlUtils.writeMapXml(values, out);
        }
    }

    @Test
    public void laterLaunchSkipsThePrivacyDialogAndShowsTheBannerOfTheStoredConfig() throws Exception {
        // the files the earlier launch left in the app's data folder
        File prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.common.game-dataDir")
                .resolve("shared_prefs").toFile();
        // mkdirs returns false if the folder already exists, so the assert also catches leftovers
        // from another run.
        assertTrue(prefs.mkdirs());
        // With the privacy terms recorded as accepted, the launch must not show the privacy
        // dialog.
        store(new File(prefs, PreferenceHelper.PREFS_NAME + ".xml"), Map.of("privacy_accepted", true));
        // The stored config is AdmobAdsTest's; its banner is the view tagged gma_banner looked up
        // below.
        store(new File(prefs, "DAU_NET_CONFIG.xml"), Map.of("net_config", AdmobAdsTest.CFG));
        // No config is put on the server, so only the stored config can supply the banner slot.
        LocalServer.start();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Activity act = Launcher.startToGame(new PrintStream(log, true));

        String launch = log.toString();
        // Launcher prints every dialog's text into the log, so the absence of the agree label
        // shows no privacy dialog appeared.
        assertFalse(launch, launch.contains(act.getString(R.string.privacy_agree)));
        AdsSdkController ads = AdsSdkController.getInstance();
        ads.loadBanner();
        ads.showBanner(1, true, 0);
        AdsStart.idle(() -> act.getWindow().getDecorView().findViewWithTag("gma_banner") != null);
        assertTrue(act.getWindow().getDecorView().findViewWithTag("gma_banner").isShown());
    }
}
