package com.common.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.common.common.act.v2.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());

    // J01: GameApp -> launcher -> StartAct -> startup task chain -> GameAct.
    @Test
    public void startReachesGameScreen() {
        Launcher.startToGame(quiet);
        assertTrue(ActivityTracker.getInstance().getTemplate() instanceof GameAct);
        assertNull(ActivityTracker.getInstance().getWelcomeActTemplate());
    }

    // J02: back is held while forbidden; the exit dialog pauses the game; Exit closes it and ends the game.
    @Test
    public void exitDialog() {
        Launcher.startToGame(quiet);
        GameAct game = (GameAct) ActivityTracker.getInstance().getTemplate();
        game.setForbiddenBackPress(true);
        assertTrue(game.getAct().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        game.showExitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialogs.Dialog);
        assertTrue(dialog.isShowing());
        Launcher.firstButton(dialog.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }

    // J03: a Java callback reaches the game engine through the bridge and the dispatcher.
    @Test
    public void callbackReachesEngine() {
        Launcher.startToGame(quiet);
        GameConsentBridge.onAppEnterForeground();
        assertTrue(GameEngine.getInstance().getReceived().contains("onAppEnterForeground {}"));
    }
}
