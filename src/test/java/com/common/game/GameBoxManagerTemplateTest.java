/*
 * Checks that, once the app has reached the game screen, asking the box-module template singleton
 * to launch mini game g42 opens a dialog whose content shows that game's label.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class GameBoxManagerTemplateTest {
    // From the game screen the game launches a mini game through the box module found by name.
    @Test
    public void miniGameLaunchesThroughTheBoxModule() {
        // The launch log goes to a discarding stream; only that the game screen is current matters
        // here.
        Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        GameBoxManagerTemplate.getInstance().launcherMiniGame("g42", null);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The scene is expected as the first child of the dialog's content frame.
        TextView scene = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("mini game g42", scene.getText().toString());
    }
}
