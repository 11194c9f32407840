/*
 * Wires the core app services into ServiceLocator in one pass, one implementation per route
 * interface. The implementations come from app.* packages, the top-level appsflyer and
 * installreferrer packages, the task library and the ads core. Every entry except the two
 * singletons is a new object, so a second register() call hands ServiceLocator new instances.
 */
package app.registry;

import com.adv.core.AdsManager;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.installreferrer.InstallReferrerProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.photopick.PhotoPickProvider;
import com.common.route.ranklist.RankListProvider;
import com.common.route.redeem.RedeemProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FIAMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.task.TaskProvider;
import com.common.tasks.manager.TaskProviderImpl;
import com.renronex.utils.PurchaseReporter;
import app.appsflyer.AnnouncementProviderImpl;
import appsflyer.AppsFlyerProviderImpl;
import app.appsflyer.DeviceInfoImpl;
import appsflyer.FirebaseProviderImpl;
import app.appsflyer.GaidProviderImpl;
import app.appsflyer.GivenGiftProviderImpl;
import app.appsflyer.LogcatProviderImpl;
import app.appsflyer.LogRecordProviderImpl;
import app.appsflyer.PhotoPickProviderImpl;
import app.appsflyer.BuglyProviderImpl;
import app.ranklist.RankListProviderImpl;
import app.redeem.RedeemProviderImpl;
import app.welbevia.FIAMProviderImpl;
import installreferrer.InstallReferrerProviderImpl;
import router.ServiceLocator;

/**
 * 核心/通用 Provider 注册：广告管理、安装来源、任务、
 * AppsFlyer/Firebase/Bugly、设备信息等。
 */
public final class ProviderRegistrar {

    /**
     * Registers each implementation below under its route interface; the ads manager and the
     * purchase reporter are their shared singletons, the rest new instances.
     */
    public void register() {
        ServiceLocator.getInstance().register(AdsManagerProvider.class, AdsManager.getInstance());
        ServiceLocator.getInstance().register(InstallReferrerProvider.class, new InstallReferrerProviderImpl());
        // TaskProviderImpl is the one shipped in com.common.tasks.manager, not an app class.
        ServiceLocator.getInstance().register(TaskProvider.class, new TaskProviderImpl());
        ServiceLocator.getInstance().register(AnnouncementProvider.class, new AnnouncementProviderImpl());
        // AppsFlyerProviderImpl and FirebaseProviderImpl come from the top-level appsflyer
        // package, while the other analytics and device helpers are imported from app.appsflyer.
        ServiceLocator.getInstance().register(AppsFlyerProvider.class, new AppsFlyerProviderImpl());
        ServiceLocator.getInstance().register(DeviceInfoProvider.class, new DeviceInfoImpl());
        ServiceLocator.getInstance().register(FirebaseProvider.class, new FirebaseProviderImpl());
        ServiceLocator.getInstance().register(GaidProvider.class, new GaidProviderImpl());
        ServiceLocator.getInstance().register(GivenGiftProvider.class, new GivenGiftProviderImpl());
        ServiceLocator.getInstance().register(LogcatProvider.class, new LogcatProviderImpl());
        ServiceLocator.getInstance().register(LogRecordProvider.class, new LogRecordProviderImpl());
        ServiceLocator.getInstance().register(PhotoPickProvider.class, new PhotoPickProviderImpl());
        // Redeem and rank-list implementations come from their own app.redeem and app.ranklist
        // packages.
        ServiceLocator.getInstance().register(RedeemProvider.class, new RedeemProviderImpl());
        ServiceLocator.getInstance().register(RankListProvider.class, new RankListProviderImpl());
        ServiceLocator.getInstance().register(FIAMProvider.class, new FIAMProviderImpl());
        // ReportAppPurchaseProvider is backed by PurchaseReporter from com.renronex.utils, not by an
        // app-side *Impl class.
        ServiceLocator.getInstance().register(ReportAppPurchaseProvider.class, PurchaseReporter.getInstance());
        // Bugly alone goes in through put rather than register, so it follows whatever rules
        // ServiceLocator applies to put.
        ServiceLocator.getInstance().put(BuglyProvider.class, new BuglyProviderImpl());
    }
}
