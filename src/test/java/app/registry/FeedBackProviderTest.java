/*
 * Checks that the feedback entry point starts the feedback activity with the configured URL, and
 * that the started page loads that URL. The test launches the app and calls
 * MainGameActivity.showFeedback with the application context. It reads the next started intent
 * from Robolectric's shadow, then builds the activity from that same intent. Finally it searches
 * the window's view tree for the WebView to inspect what was loaded.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.game.MainGameActivity;
import com.weltaria.common.act.FeedBackAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testsupport.Start;

@RunWith(RobolectricTestRunner.class)
public class FeedBackProviderTest {

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none;
     * it starts from the decor view so it covers the whole window whatever layout holds the
     * WebView.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showFeedbackOpensTheFeedbackPageAtTheConfiguredUrl() {
        Start.launch(new ArrayList<>());
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's FEEDBACK_URL
        String url = "https://feedback.service.example/feedback";

        // Clearing earlier recorded starts makes the intent read below the one from showFeedback,
        // not one left over from the launch.
        shadowOf(app).clearNextStartedActivities();
        MainGameActivity.showFeedback(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        // An activity started from an Application context, not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Building the page from the captured intent makes it read the same url extra that
        // showFeedback put in.
        FeedBackAct page = Robolectric.buildActivity(FeedBackAct.class, started).setup().get();
        // the page's own title bar, no window action bar above it
        assertNull(page.getActionBar());
        WebView webView = findWebView(page.getWindow().getDecorView());
        // getLastLoadedUrl reports the loadUrl call the page made while it was being set up.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // the first resume does not load the page again, and a volume key is not taken as Back
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        // A false return means the page did not consume the key, so the system's volume handling
        // still applies.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
