package app.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.common.common.managers.PrivacyDelegate;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private static void privacy(final boolean accepted) {
        ServiceLocator.getInstance().register(PrivacyBaseProvider.class, new PrivacyBaseProvider() {
            @Override
            public void showPrivacyDialog(Activity activity, PrivacyDelegate delegate) {
            }

            @Override
            public void enterConfirmPage(Activity activity, PrivacyDelegate delegate) {
            }

            @Override
            public void onSplashFinished() {
            }

            @Override
            public boolean isEnabled() {
                return accepted;
            }

            @Override
            public boolean isLimited() {
                return false;
            }
        });
    }

    @Test
    public void simOperatorIsReadOnlyOncePrivacyIsAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        DeviceInfoProvider info = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);

        privacy(false);
        assertEquals("", info.getSimOperator());
        privacy(true);
        assertEquals("46001", info.getSimOperator());
    }

    @Test
    public void gaidIsFetchedStoredAndHandedOutOnlyOncePrivacyIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GaidProvider gaid = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        privacy(true);

        gaid.initGaid();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(id, gaid.getGAID());
        assertEquals(id, GaidProviderImpl.loadStoredId("gaid"));

        privacy(false);
        assertNull(gaid.getGAID());
    }
}
