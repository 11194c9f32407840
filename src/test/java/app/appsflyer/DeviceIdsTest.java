/*
 * Checks that device identifiers stay withheld until privacy is accepted. acceptPrivacy shows the
 * privacy dialog on a fresh activity with a no-op callback, presses its positive button and runs
 * the queued main-looper work. The SIM operator reads as empty before consent and as the real
 * value after. The GAID is fetched and stored even before consent, but getGAID hands it out only
 * after.
 */
package app.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privacy.GaidSwitch;
import router.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private static void acceptPrivacy() {
        GaidSwitch.showPrivacyDialog(Robolectric.buildActivity(Activity.class).setup().get(), (code, msg) -> { });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the acceptance takes effect before
        // the test reads again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void simOperatorIsReadOnlyOncePrivacyIsAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        DeviceInfoProvider info = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);

        // Before consent the operator comes back as an empty string, not null.
        assertEquals("", info.getSimOperator());
        acceptPrivacy();
        assertEquals("46001", info.getSimOperator());
    }

    @Test
    public void gaidIsFetchedStoredAndHandedOutOnlyOncePrivacyIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GaidProvider gaid = ServiceLocator.getInstance().getProvider(GaidProvider.class);

        gaid.initGaid();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // The stored id matches the one AdvertisingIdClient gives, so initGaid persisted it before
        // consent.
        assertEquals(id, GaidProviderImpl.loadStoredId("gaid"));
        assertNull(gaid.getGAID());
        acceptPrivacy();
        assertEquals(id, gaid.getGAID());
    }
}
