/*
 * Holds back content providers whose description contains "MobileAdsInitializeProvider" from the
 * app's startup install so they can be installed later. hookProviders, gated by a feature toggle
 * and run at most once, reflects into ActivityThread's bound-application data, splits its provider
 * list into yandexProviders and keptProviders, writes the kept list back and saves the
 * installContentProviders method. installYandexProvider relies on the static activityThread and
 * method saved there, so it must follow a successful hookProviders.
 */
package app.init;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.common.common.utils.FeatureToggle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProviderHook {
    private static volatile ProviderHook instance;
    public static List<ProviderInfo> yandexProviders = new ArrayList<>();
    public static List<ProviderInfo> cachedProviders = new ArrayList<>();
    public static List<ProviderInfo> keptProviders = new ArrayList<>();
    public static Method installProvidersMethod;
    public static Class<?> activityThreadClass;
    public static Object activityThread;
    public boolean initialized = false;

    public static ProviderHook getInstance() {
        if (instance == null) {
            synchronized (ProviderHook.class) {
                if (instance == null) {
                    instance = new ProviderHook();
                }
            }
        }
        return instance;
    }

    private void log(String str) {
        Log.d("ProviderHookUtils -- ", str);
    }

    /**
     * Installs the held-back providers on the saved ActivityThread with the given context;
     * reflection failures propagate to the caller.
     */
    public void installYandexProvider(Context context) throws Exception {
        log(" init Yandex Provider");
        installProvidersMethod.invoke(activityThread, context, yandexProviders);
    }

    public void hookProviders() {
        if(!FeatureToggle.isAppLocationOne()) return;
        log("ProviderHookUtils: init");
        // initialized is set before the reflection runs, so a failed attempt is not retried.
        if (initialized) return;
        initialized = true;

        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            activityThread = currentActivityThreadMethod.invoke(null);

            Field mBoundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
            mBoundApplicationField.setAccessible(true);
            // mBoundApplication holds the data the app process was bound with, including the
            // provider list installed at startup.
            Object mBoundApplicationObj = mBoundApplicationField.get(activityThread);

            Field mProvidersField = mBoundApplicationObj.getClass().getDeclaredField("providers");
            mProvidersField.setAccessible(true);
            List<ProviderInfo> providers = (List<ProviderInfo>) mProvidersField.get(mBoundApplicationObj);

            // 如果没有，说明存在问题，则不用修改
            if (providers.size() == 0) return;

            // 遍历存在的provider，找到yandex的关键字，然后转移出来
            log("initProvider providers:" + providers);
            for (ProviderInfo provider : providers) {
                // ProviderInfo.toString includes the provider's class name; a list of three with
                // one match leaves one entry in yandexProviders and two in keptProviders.
                if (provider.toString().contains("MobileAdsInitializeProvider")) {
                    yandexProviders.add(provider);
                    log("find yandex provider");
                } else {
                    keptProviders.add(provider);
                }
            }

            // 只保留非yandex的provider
            log("set providers:" + keptProviders);
            // Replacing the list removes the matched providers from the framework's own install
            // pass over it.
            mProvidersField.set(mBoundApplicationObj, keptProviders);

            // 获取安装provider的方法
            installProvidersMethod = activityThreadClass.getDeclaredMethod("installContentProviders", new Class[]{Context.class, List.class});
            installProvidersMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            log(" Exception" + e.toString());
        }
    }
}
