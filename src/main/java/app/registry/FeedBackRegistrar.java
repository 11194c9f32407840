/*
 * Registers FeedBackProviderImpl through register, unlike the registerDefault entry
 * MiscProviderRegistrar makes for DefaultFeedBackProvider.
 */
package app.registry;

import com.common.route.feedback.FeedBackProvider;
import app.registry.FeedBackProviderImpl;
import router.ServiceLocator;

/** 意见反馈 Provider 注册。 */
public final class FeedBackRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(FeedBackProvider.class, new FeedBackProviderImpl());
    }
}
