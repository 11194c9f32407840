/*
 * Runs the app from its launcher activity to the game screen under Robolectric, printing progress
 * to a given stream. startToGame registers a StartupManager task listener that prints each
 * finished task and, through printScreenIfNew, each new template screen; it then steps the main
 * looper until ActivityTracker's template is a GameAct, answering each newly seen dialog. The
 * one-slot array shown is shared between the listener and the final print, so a screen is printed
 * once per change. printTree and firstButton walk view hierarchies depth-first.
 */
package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.common.act.v2.ActivityTracker;
import com.common.common.act.v2.BaseAgentAct;
import com.common.tasker.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import startup.StartupManager;

/**
 * The start: Robolectric creates GameApp from the app's manifest, the launcher activity starts,
 * the main looper runs the startup task chain, and the screens and dialogs passed are printed.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        startToGame(System.out);
    }

    /**
     * Starts the launcher and idles until the game template is current; a dialog on the way is
     * printed and answered with its positive button, as a user would.
     */
    static Activity startToGame(final PrintStream out) {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals but must update the last printed template.
        final Object[] shown = new Object[1];
        // Registered before the activity is built, so tasks that finish during setup are reported.
        StartupManager.addTaskListener(new TaskListener() {
            @Override
            public void onProjectStart() {
            }

            @Override
            public void onTaskFinish(String taskName) {
                out.println("task done: " + taskName);
                printScreenIfNew(shown, out);
            }

            @Override
            public void onProjectFinish() {
            }
        });
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<BaseAgentAct> controller = Robolectric.buildActivity(BaseAgentAct.class, intent).setup();
        List<Dialog> seen = new ArrayList<>();
        // At most 100 steps of 100 ms, 10 s of looper time; if GameAct never becomes current, the
        // loop just ends and the activity is still returned.
        for (int i = 0; i < 100 && !(ActivityTracker.getInstance().getTemplate() instanceof GameAct); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is looked at each step; seen stops a dialog that stays open
            // from being printed and clicked again.
            if (dialog != null && dialog.isShowing() && !seen.contains(dialog)) {
                seen.add(dialog);
                out.println("dialog: " + dialog.getClass().getName());
                printTree(dialog.getWindow().getDecorView(), "  ", out);
                answer(dialog);
            }
        }
        // An extra 500 ms lets work posted after the switch to the game run before the logs are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskerDispatcher")) {
            out.println("tasker: " + item.msg);
        }
        // Clearing shown forces the final screen to print even if the listener already printed it.
        shown[0] = null;
        printScreenIfNew(shown, out);
        return controller.get();
    }

    /**
     * Prints the current template's screen when it differs from the one printed last.
     */
    private static void printScreenIfNew(Object[] shown, PrintStream out) {
        Object template = ActivityTracker.getInstance().getTemplate();
        if (template == null || template == shown[0]) {
            return;
        }
        shown[0] = template;
        out.println("screen: " + template.getClass().getSimpleName());
        printTree(ActivityTracker.getInstance().getActivity().getWindow().getDecorView(), "  ", out);
    }

    private static void answer(Dialog dialog) {
        // A visible positive button is preferred; otherwise the first shown Button in depth-first
        // order is clicked, and a dialog with none is left alone.
        if (dialog instanceof AlertDialog) {
            Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            if (positive != null && positive.getVisibility() == View.VISIBLE) {
                positive.performClick();
                return;
            }
        }
        Button button = firstButton(dialog.getWindow().getDecorView());
        if (button != null) {
            button.performClick();
        }
    }

    static Button firstButton(View view) {
        // isShown also needs every ancestor to be visible, so buttons inside hidden parents are
        // skipped.
        if (view instanceof Button && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = firstButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void printTree(View view, String indent, PrintStream out) {
        // An invisible or gone view hides its whole subtree from the print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids with no resource entry; the raw number is
            // printed instead.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // One line per view, for example two spaces then TextView #title "Hello"; each level
        // deeper adds two spaces.
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
