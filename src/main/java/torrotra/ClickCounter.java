/*
 * Forwards analytics events to an AppsFlyerProvider that is looked up once through ServiceLocator
 * and then cached in a static field. Every reporting method first checks a flag that only init
 * sets, and drops the call with a log line while it is false. It then fetches the provider and
 * does nothing when the lookup returns null. init must therefore run before any event is recorded.
 * init sets the flag even when no provider is found, so later calls pass the gate but still report
 * nothing.
 */
package torrotra;

import android.app.Application;
import android.content.Context;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

import router.ServiceLocator;

public class ClickCounter {

    /**
     * Cached after the first non-null lookup in getProvider; while it stays null, each call
     * repeats the ServiceLocator lookup.
     */
    private static AppsFlyerProvider provider;

    /**
     * Set to true only by init and never reset, so events sent before init are lost rather than
     * queued.
     */
    private static boolean initialized;

    /**
     * 单个事件统计
     */
    public static void onEvent(String eventName) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("onEvent事件统计:" + eventName);

        // appsflyer
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEvent(AppHelper.getApplication(), eventName);
        }
    }

    private static boolean isInitialized() {
        return initialized;
    }

    /**
     * 专门为 广告点击次数上传
     */
    public static void reportAdClick(Context context, String eventName, int pLevel) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报广告点击次数事件集 eventName:" + eventName + " pLevel:" + pLevel);

        // The level is appended to the event name, so eventName "ad_click" with pLevel 3 is
        // recorded as "ad_click_3"; onEvent checks initialization again, which is harmless because
        // it just passed.
        onEvent(eventName + "_" + pLevel);
    }

    /**
     * 在线时长等级事件统计
     */
    public static void reportOnlineTimeLevel(int level) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报在线时长等级 level:" + level);

        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEventOnLineTimeNum(level);
        }
    }

    /**
     * 统计在线时长
     */
    public static void reportOnlineTime(Long liveTims, int dtime) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("获取在线时长 liveTims:" + liveTims + " DTIME:" + dtime);

        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEventOnLineTime(liveTims, dtime);
        }
    }

    /**
     * 上报留存
     */
    public static void reportRetention(Context context) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报留存");

        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEventNextDayStart(context);
        }
    }

    public static void startLogSession() {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.manualStartLogSession();
        }
    }

    /**
     * 更新卸载统计用的token
     */
    public static void updateUninstallToken(String token) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，updateServerUninstallToken 方法被调用");
            return;
        }
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.updateServerUninstallToken(token);
        }
    }

    /**
     * 带参数的事件统计
     */
    public static void onEventWithParams(String eventName, Map<String, Object> map) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // map must be non-null because toString is called on it for this log line before the
        // provider is reached.
        log("onEvent事件统计:" + eventName + " map:" + map.toString());

        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEvent(AppHelper.getApplication(), eventName, map);
        }
    }

    /**
     * isDelay is passed unchanged to the provider's initSDK.
     */
    public static void init(Application application, boolean isDelay) {
        log("initSDK");

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.initSDK(application,isDelay);
        }

        // Set after initSDK returns, so an exception thrown by initSDK leaves the class
        // uninitialized and every later event is dropped.
        initialized = true;
    }

    protected static void log(String msg) {
        LogUtils.log("COM-AppsFlyerProvider", msg);
    }

    /**
     * Lazy lookup; a null result is not cached, so a provider registered later is still picked up
     * on a later call.
     */
    private static AppsFlyerProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class);
        }
        return provider;
    }

}
