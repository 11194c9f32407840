/*
 * Checks LoginManager.reLogin's two failure paths. With true it shows a Login dialog whose
 * positive button leads to a second dialog. With false it reports the failure to the callback.
 * ActivityTracker's fields are set by reflection, so the manager finds a current activity and
 * template without a full app start.
 */
package com.common.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.common.act.v2.ActivityTracker;
import com.common.common.act.v2.template.ActivityTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void failedLoginOffersRetryOrReportsToTheCaller() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker tracker = ActivityTracker.getInstance();
        ReflectionHelpers.setField(tracker, "activity", act);
        // An empty anonymous template is enough for the tracker to have a current template.
        ReflectionHelpers.setField(tracker, "currentTemplate", new ActivityTemplate() { });

        // A one-element array lets the lambda store the result, since a lambda cannot assign a
        // local variable.
        final String[] failure = new String[1];
        LoginHandler.LoginCallback callback = (code, msg) -> failure[0] = code + " " + msg;

        LoginManager.getInstance().reLogin(true, callback);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Login", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the click posted to the main thread run and show the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A different dialog instance shows the retry produced a new prompt rather than reusing
        // the first one.
        assertNotSame(dialog, retry);
        assertTrue(retry.isShowing());

        LoginManager.getInstance().reLogin(false, callback);
        // The callback's code and message are joined with a space, so this checks code -1 together
        // with its message.
        assertEquals("-1 no channel login", failure[0]);
    }
}
