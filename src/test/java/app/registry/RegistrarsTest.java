/*
 * Checks that once Robolectric has created the application named in the manifest, ServiceLocator
 * can resolve a provider for each route in a fixed list. The test makes no start call of its own
 * and relies on the runner creating the app before the test method runs.
 */
package app.registry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.common.route.ads.AdsManagerProvider;
import com.common.route.age.AgeProvider;
import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.pay.PayProvider;
import com.common.route.permission.PermissionRequestProvider;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.upgrade.ForceUpdateProvider;
import com.renronex.utils.PlatformInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.ServiceLocator;

/** The app's own start (GameApp from the manifest) runs every registrar before the tasks: one provider of each is found. */
@RunWith(RobolectricTestRunner.class)
public class RegistrarsTest {

    @Test
    public void eachRegistrarsProviderIsFoundAfterTheAppStarts() {
        // Each route here must resolve through getProvider; a null lookup fails with the route's
        // simple name as the message.
        Class<?>[] routes = {AgeProvider.class, FeedBackProvider.class, ForceUpdateProvider.class, GDPRProvider.class,
                BanhaoProvider.class, PayProvider.class, PermissionRequestProvider.class, PlatformInfo.class,
                PrivacyBaseProvider.class, AdsManagerProvider.class, SensitiveWordProvider.class, ShareProvider.class};
        for (Class<?> route : routes) {
            assertNotNull(route.getSimpleName(), ServiceLocator.getInstance().getProvider(route));
        }
        // Bugly is checked through getProviders, which returns a list, so the test only requires
        // that list to be non-empty.
        assertFalse(ServiceLocator.getInstance().getProviders(BuglyProvider.class).isEmpty());
    }
}
