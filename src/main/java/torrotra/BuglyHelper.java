/*
 * Forwards crash-reporting calls to every BuglyProvider that ServiceLocator returns, so callers
 * need not know how many reporters are registered, or whether any are. Each static method fetches
 * the provider list afresh, does nothing when it is null or empty, and calls the same method on
 * each provider in list order. hasException instead asks each provider in turn and answers true on
 * the first one that reports an exception.
 */
package torrotra;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import router.ServiceLocator;

/**
 * 管控Bugly操作的工具类，通过ServiceLocator来寻找当前服务
 */
public class BuglyHelper {

    /**
     * The key/value pair reaches every provider; with no providers registered the call is silently
     * dropped.
     */
    public static void setExceptionExtras(String key, String value) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider bugly : providers) {
                bugly.setExceptionExtrasFromGameStatic(key, value);
            }
        }
    }

    public static void initBugly(Context context) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider buglyProvider : providers) {
                buglyProvider.initBugly(context);
            }
        }
    }


    /**
     * All five arguments pass through unchanged to each provider, including quit, so whether
     * reporting ends the process is left to each provider.
     */
    public static void reportException(int type, String crashType, String errorMessage, String stackTrace, boolean quit) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider buglyProvider : providers) {
                buglyProvider.reportException(type, crashType, errorMessage, stackTrace, quit);
            }
        }
    }

    public static void postCaughtException(Throwable th) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider buglyProvider : providers) {
                buglyProvider.postCatchedException(th);
            }
        }
    }

    public static void reportActiveEvent(String startGame, Map<String, Object> data) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider buglyProvider : providers) {
                buglyProvider.reportActiveEvent(startGame, data);
            }
        }
    }

    /**
     * Returns false when no providers are registered; otherwise returns true as soon as any one
     * reports an exception, and the rest are not asked.
     */
    public static boolean hasException() {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider buglyProvider : providers) {
                if (buglyProvider.isHappenException()) {
                    return true;
                }
            }
        }
        return false;
    }

}
