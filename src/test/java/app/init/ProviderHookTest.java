/*
 * Checks that hookProviders takes the Yandex MobileAdsInitializeProvider out of the providers that
 * ActivityThread is about to install, and keeps it in ProviderHook.yandexProviders. The test puts
 * two ProviderInfo entries into the bound application's providers field by reflection, then runs
 * the hook. Afterwards only the other provider must remain, as the same object.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.common.common.UserAppEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderHookTest {

    /**
     * Builds a minimal ProviderInfo, with the authority set to the lower-cased class name.
     */
    private static ProviderInfo provider(String name) {
        ProviderInfo info = new ProviderInfo();
        info.name = name;
        info.packageName = "com.common.game";
        info.authority = name.toLowerCase();
        return info;
    }

    @Test
    public void overseasBuildDefersTheYandexProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // appContext is set by hand, because this test runs hookProviders directly on a plain
        // Application.
        UserAppEnv.appContext = app;

        // currentActivityThread and mBoundApplication are hidden framework members, so reflection
        // reaches them.
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        Object bound = ReflectionHelpers.getField(thread, "mBoundApplication");
        List<ProviderInfo> providers = new ArrayList<>();
        ProviderInfo yandex = provider("com.yandex.mobile.ads.MobileAdsInitializeProvider");
        ProviderInfo other = provider("com.example.OtherProvider");
        providers.add(yandex);
        providers.add(other);
        // A mutable ArrayList lets the hook remove entries from the list in place or replace it.
        ReflectionHelpers.setField(bound, "providers", providers);

        ProviderHook.getInstance().hookProviders();

        // Read back from the field, so the check works whether the hook edited the list or swapped
        // it.
        List<ProviderInfo> kept = ReflectionHelpers.getField(bound, "providers");
        assertEquals(1, kept.size());
        assertSame(other, kept.get(0));
        assertEquals(1, ProviderHook.yandexProviders.size());
        assertSame(yandex, ProviderHook.yandexProviders.get(0));
    }
}
