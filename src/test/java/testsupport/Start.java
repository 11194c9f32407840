package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.common.act.v2.BaseAgentAct;
import com.common.game.R;
import com.common.tasker.TaskListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import localserver.LocalServer;

import startup.StartupManager;

/**
 * The start as the launcher makes it: the launcher activity with the welcome chain run, its servers
 * pointed at the local stand-in.
 */
public final class Start {

    private Start() {
    }

    /** Starts the launcher activity and idles the main looper; the user agrees to the privacy terms. */
    public static Activity launch(final List<String> done) {
        return launch(done, R.string.privacy_agree);
    }

    /**
     * Starts the launcher activity and idles the main looper; the tasks done are added to {@code done}.
     * The user answers the privacy dialog with the button {@code privacyAnswer} names and then taps
     * the confirm page's button.
     */
    public static Activity launch(final List<String> done, int privacyAnswer) {
        // Started before the activity, so the welcome chain's requests have a server to reach.
        LocalServer.start();
        // Added before the activity starts, so no finished task is missed.
        StartupManager.addTaskListener(new TaskListener() {
            @Override
            public void onProjectStart() {
            }

            @Override
            public void onTaskFinish(String taskName) {
                done.add(taskName);
            }

            @Override
            public void onProjectFinish() {
            }
        });
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity act = Robolectric.buildActivity(BaseAgentAct.class, intent).setup().get();
        tap(act.getString(privacyAnswer));
        tap(act.getString(R.string.privacy_confirm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return act;
    }

    /** Idles until the dialog in front shows a button with this text, and taps it. */
    private static void tap(String text) {
        // Up to 20 × 50 ms = 1 s of looper time; if the button never shows, this returns without a
        // tap and without a failure.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dismissed dialog that is still the latest one is skipped, so a closed dialog
            // cannot be tapped again.
            Button button = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (button != null) {
                button.performClick();
                return;
            }
        }
    }

    private static Button find(View view, String text) {
        // contentEquals compares with the CharSequence text, which need not be a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Depth-first, so the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
