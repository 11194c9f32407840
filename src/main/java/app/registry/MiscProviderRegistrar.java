/*
 * Registers fallback Banhao, feedback and sensitive-word providers, all through registerDefault.
 */
package app.registry;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import router.ServiceLocator;

/** 默认的版号、意见反馈、敏感词 Provider 注册。 */
public final class MiscProviderRegistrar {

    public void register() {
        // FeedBackRegistrar and SensitiveWordRegistrar call register for two of these interfaces,
        // so which object a lookup gets depends on how ServiceLocator weighs register against
        // registerDefault.
        ServiceLocator.getInstance().registerDefault(BanhaoProvider.class, new BanhaoProviderImpl());
        ServiceLocator.getInstance().registerDefault(FeedBackProvider.class, new DefaultFeedBackProvider());
        ServiceLocator.getInstance().registerDefault(SensitiveWordProvider.class, new DefaultSensitiveWordProvider());
    }
}
