package com.jh.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.adapters.PlatformApp;
import com.common.common.AppHelper;
import com.common.common.helper.AdsManagerHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import localserver.AdsPaths;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"3\","
            + "\"adzTag\":[{\"rotaId\":5,\"rotaTest\":\"A\",\"groupTest\":\"g1\"}],"
            + "\"adzCfgs\":[{\"adzId\":\"201\",\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzUnionType\":0,\"rotaId\":5,"
            + "\"adPlatDistribConfigs\":[{\"platId\":650,\"adIdVals\":\"k1,p1\",\"percent\":1}]}]}";

    @BeforeClass
    public static void server() {
        LocalServer.start();
        LocalServer.put(AdsPaths.ADZ_CFG, CFG);
    }

    @Test
    public void explore() throws Exception {
        System.out.println("providers ads: " + router.ServiceLocator.getInstance().getProvider(com.common.route.ads.AdsManagerProvider.class));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("configs " + AdsSdkController.getInstance().adzConfigs + " appId=" + AdsSdkController.getInstance().appId);
        AdsManagerHelper.getInstance().initAdsInAllProcess(AppHelper.getApplication());
        AdsManagerHelper.getInstance().initAds(AppHelper.getApplication());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("calls " + LocalServer.calls(AdsPaths.ADZ_CFG).size());
        System.out.println("configs " + AdsSdkController.getInstance().adzConfigs + " appId=" + AdsSdkController.getInstance().appId);
        System.out.println("apps " + PlatformApp.getInstance().getAllApps());
    }
}
