/*
 * Marks the user as inside the EEA, launches the app and refuses the consent dialog shown at
 * start. The user must then count as an EEA user and not allow personal ads. The refusal must also
 * be stored in the module_gdpr_ump preferences.
 */
package app.gdpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import privacy.GdprHelper;
import testsupport.Start;

/** A user in the EEA who refuses the consent form GDPRTask shows is stored as not consenting. */
@RunWith(RobolectricTestRunner.class)
public class UmpRefusalTest {

    @Test
    public void eeaUserWhoRefusesIsStoredAsNotConsenting() {
        UserMessagingPlatform.setUserInEea(true);
        Activity act = Start.launch(new ArrayList<>());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper work the refusal posted before the stored state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GdprHelper.isEeaUser());
        assertFalse(GdprHelper.isAllowPersonalAds(act));
        // The default is true, so the assertion passes only if false was actually written to
        // ump_user_consent.
        assertFalse(act.getSharedPreferences("module_gdpr_ump", Context.MODE_PRIVATE).getBoolean("ump_user_consent", true));
    }
}
