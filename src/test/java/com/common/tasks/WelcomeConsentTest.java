/*
 * Launches the app start and checks the welcome chain. Accepting privacy runs PrivacyTask,
 * EnterConfirmPageTask and WelcomeHelperTask in that order. Declining finishes the activity. An
 * EEA user gets a consent form whose positive answer is stored and reported to the game engine.
 * Outside the EEA no form is shown and the completion callback comes once. The EEA flag of
 * UserMessagingPlatform is set through a static call, so the teardown resets it after every test.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.common.utils.PrivacyHelper;
import com.common.game.GameEngine;
import com.common.game.R;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import privacy.GdprHelper;
import testsupport.Start;

/** The welcome chain from the start: the privacy steps and the consent request of GDPRTask. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeConsentTest {
    /**
     * Handed to Start.launch; the tests read the names of finished tasks from it.
     */
    private final List<String> done = new ArrayList<>();
    /**
     * Collects the message of each completion passed to the GdprHelper callback.
     */
    private final List<String> completed = new ArrayList<>();

    @After
    public void tearDown() {
        // The flag is static, so leaving it true would put the next test inside the EEA.
        UserMessagingPlatform.setUserInEea(false);
    }

    @Test
    public void privacyAcceptedReleasesTheWelcomeChainPastTheSplash() {
        Activity act = Start.launch(done);

        assertTrue(PrivacyHelper.isPrivacyAccepted(act));
        // Filtering a copy with retainAll keeps only the three privacy steps, in their logged
        // order, so other tasks logged between them do not affect the comparison.
        List<String> steps = new ArrayList<>(done);
        steps.retainAll(Arrays.asList("PrivacyTask", "EnterConfirmPageTask", "WelcomeHelperTask"));
        assertEquals(Arrays.asList("PrivacyTask", "EnterConfirmPageTask", "WelcomeHelperTask"), steps);
        // The privacy page counts as shown if any dialog shown so far holds the confirm view.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(page -> page.findViewById(R.id.privacy_confirm) != null));
    }

    @Test
    public void privacyDeclinedClosesTheApp() {
        // Launched with the disagree label passed; the asserts expect a finishing activity,
        // privacy not accepted and PrivacyTask not logged.
        Activity act = Start.launch(done, R.string.privacy_disagree);

        assertTrue(act.isFinishing());
        assertFalse(PrivacyHelper.isPrivacyAccepted(act));
        assertFalse(done.contains("PrivacyTask"));
    }

    @Test
    public void eeaUserAnswersTheConsentFormAndTheResultIsRecorded() {
        UserMessagingPlatform.setUserInEea(true);
        // GDPRTask asks UMP from the start: the manifest's AppLocation is 1
        Activity act = Start.launch(done);
        // The consent form is the latest dialog shown, an AlertDialog.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the callbacks posted by the click run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(done.contains("GDPRTask"));
        assertTrue(GdprHelper.isEeaUser());
        assertTrue(GdprHelper.isAllowPersonalAds(act));
        assertTrue(act.getSharedPreferences("module_gdpr_ump", Context.MODE_PRIVATE).getBoolean("ump_is_eur", false));
        // The consent result also reaches the game engine as a callback string carrying
        // result=true.
        assertTrue(GameEngine.getInstance().getReceived().contains("isRequestLocationInEeaOrUnknownCallback {result=true}"));
    }

    @Test
    public void outsideTheEeaNoFormIsShownAndTheTimeoutDoesNotCompleteTwice() {
        Activity act = Start.launch(done);
        // Kept so the test can show that no new dialog appears later.
        Dialog before = ShadowDialog.getLatestDialog();

        GdprHelper.show(act, (msgType, code, message) -> completed.add(message));
        // Five seconds of looper time lets any timeout run. A single entry in completed shows the
        // timeout did not deliver a second completion after the dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("onConsentFormDismissed"), completed);
        assertFalse(GdprHelper.isEeaUser());
    }
}
