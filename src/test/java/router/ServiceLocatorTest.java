/*
 * Checks ServiceLocator's two kinds of entry. register fills one slot per type, read by
 * getProvider: the last register wins, and a default installed later by MiscProviderRegistrar does
 * not replace it. put adds to a list that getProvider ignores and getProviders returns, with the
 * registered provider after the put entries. The locator is a singleton shared by both tests, so
 * Multi is a type declared in this test, whose list starts empty. BuglyHelper is shown reaching a
 * provider that was only put.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.registry.MiscProviderRegistrar;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.statistic.bugly.BuglyProvider;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import torrotra.BuglyHelper;

public class ServiceLocatorTest {

    /**
     * Declared inside the test, so the shared locator holds nothing for it until this test adds
     * entries.
     */
    interface Multi {
    }

    /**
     * Empty stubs; only the object's identity is checked.
     */
    static class FakeFeedBack implements FeedBackProvider {
        @Override
        public void showFeedback(Context activity) {
        }

        @Override
        public boolean isShowFeedback() {
            return false;
        }
    }

    static class FakeBugly implements BuglyProvider {
        /**
         * Holds the last key=value pair that reached this provider.
         */
        String extra;

        @Override
        public void initBugly(Context context) {
        }

        @Override
        public boolean isHappenException() {
            // Answers true so that BuglyHelper.hasException can be seen to go through this
            // provider.
            return true;
        }

        @Override
        public void postCatchedException(Throwable e) {
        }

        @Override
        public void reportActiveEvent(String name, Map map) {
        }

        @Override
        public void reportException(int type, String crashType, String errorMessage, String errorStackTrace, boolean isSync) {
        }

        @Override
        public void setExceptionExtrasFromGameStatic(String key, String value) {
            extra = key + "=" + value;
        }
    }

    @Test
    public void registeredProviderBeatsTheDefaultWhateverTheOrder() {
        ServiceLocator locator = ServiceLocator.getInstance();
        new MiscProviderRegistrar().register();
        FeedBackProvider fallback = locator.getProvider(FeedBackProvider.class);
        // MiscProviderRegistrar installs a default for FeedBackProvider, so the slot is not empty
        // before any register.
        assertNotNull(fallback);

        FeedBackProvider first = new FakeFeedBack();
        FeedBackProvider second = new FakeFeedBack();
        locator.register(FeedBackProvider.class, first);
        locator.register(FeedBackProvider.class, second);
        // a default installed afterwards does not displace the registered one; the last register wins
        new MiscProviderRegistrar().register();
        assertSame(second, locator.getProvider(FeedBackProvider.class));
        assertNotSame(fallback, locator.getProvider(FeedBackProvider.class));
    }

    @Test
    public void getProvidersReturnsPutEntriesThenTheRegisteredOne() {
        ServiceLocator locator = ServiceLocator.getInstance();
        // Empty before any put or register for this type.
        assertTrue(locator.getProviders(Multi.class).isEmpty());
        Multi a = new Multi() { };
        Multi b = new Multi() { };
        Multi single = new Multi() { };
        locator.put(Multi.class, a);
        locator.put(Multi.class, b);
        // put entries are not a single slot
        assertNull(locator.getProvider(Multi.class));
        locator.register(Multi.class, single);
        // Put entries come in put order, with the registered provider last.
        assertEquals(Arrays.asList(a, b, single), locator.getProviders(Multi.class));

        // Bugly is only put (ProviderRegistrar), and BuglyHelper reaches it through getProviders
        FakeBugly bugly = new FakeBugly();
        locator.put(BuglyProvider.class, bugly);
        BuglyHelper.setExceptionExtras("scene", "level_3");
        // The call reached the put FakeBugly and passed its key and value through unchanged.
        assertEquals("scene=level_3", bugly.extra);
        // FakeBugly answers true from isHappenException, and the assert sees that answer through
        // BuglyHelper.
        assertTrue(BuglyHelper.hasException());
    }
}
