/*
 * Registers ShareProviderImpl, which lives in the app.sensitive package, as the ShareProvider.
 */
package app.registry;

import com.common.route.share.ShareProvider;
import router.ServiceLocator;
import app.sensitive.ShareProviderImpl;

/** 分享 Provider 注册。 */
public final class ShareRegistrar {

    public void register() {
        ServiceLocator.getInstance().register(ShareProvider.class, new ShareProviderImpl());
    }
}
