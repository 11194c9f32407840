/*
 * Launches the game with Launcher.startToGame and checks what the activity tracker, the game
 * activity and the game engine show afterwards. Each test does its own launch and sends launch
 * output to a stream that discards it. The last test also serves a remote-config answer from the
 * local server. It polls the main looper until the app reports loading complete, and only then
 * adds the welcome image twice.
 */
package com.common.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.common.OnlineConfig;
import com.common.common.act.v2.ActivityTracker;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * OutputStream.nullOutputStream ignores every write, so launch output is dropped.
     */
    private final PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());

    // GameApp -> launcher -> StartAct -> startup task chain -> GameAct.
    @Test
    public void startReachesGameScreen() {
        Launcher.startToGame(quiet);
        assertTrue(ActivityTracker.getInstance().getTemplate() instanceof GameAct);
        // Null is expected: once the game screen is reached, the tracker no longer holds a welcome
        // template.
        assertNull(ActivityTracker.getInstance().getWelcomeActTemplate());
    }

    // Back is held while forbidden; the exit dialog pauses the game; Exit closes it and ends the game.
    @Test
    public void exitDialog() {
        Launcher.startToGame(quiet);
        GameAct game = (GameAct) ActivityTracker.getInstance().getTemplate();
        game.setForbiddenBackPress(true);
        // A true result from dispatchKeyEvent means the back press was consumed instead of being
        // passed on while back is forbidden.
        assertTrue(game.getAct().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        game.showExitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialogs.Dialog);
        assertTrue(dialog.isShowing());
        // The first button found in the dialog's view tree is the one clicked; the checks below
        // expect it to dismiss the dialog and finish the game activity.
        Launcher.firstButton(dialog.getWindow().getDecorView()).performClick();
        // Runs what the click posted to the main looper before the dialog and activity state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }

    // A Java callback reaches the game engine through the bridge and the dispatcher.
    @Test
    public void callbackReachesEngine() {
        Launcher.startToGame(quiet);
        GameConsentBridge.onAppEnterForeground();
        assertTrue(GameEngine.getInstance().getReceived().contains("onAppEnterForeground {}"));
    }

    // The welcome image added again once loading is complete replaces the earlier one, so none is left over the game.
    @Test
    public void welcomeImageAddedAgainReplacesTheEarlierOne() throws InterruptedException {
        LocalServer.start();
        LocalServer.put("/DbtRemoteConfig/getParameter/obtain",
                "{\"code\":\"0000\",\"unixTimeStamp\":1700000000000,\"zoneTime\":\"GMT+08:00\",\"paramValueMap\":{\"k\":\"v\"}}");
        Launcher.startToGame(quiet);
        GameAct game = (GameAct) ActivityTracker.getInstance().getTemplate();
        // At most 100 rounds of 100 ms looper time plus a 20 ms real sleep for the local server's
        // thread; the assert after the loop fails the test if loading never completed.
        for (int i = 0; i < 100 && !OnlineConfig.getAppLoadingComplate(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(OnlineConfig.getAppLoadingComplate());
        ViewGroup content = game.getAct().findViewById(android.R.id.content);
        game.addWelcomeImageView();
        // The view just added is taken to be the last child of the content frame; the same holds
        // for the second add.
        View first = content.getChildAt(content.getChildCount() - 1);
        game.addWelcomeImageView();
        View second = content.getChildAt(content.getChildCount() - 1);
        // Lets posted work run; afterwards the first image must have no parent, while the second
        // stays in the content frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(first.getParent());
        assertTrue(second.getParent() == content);
    }
}
