package installreferrer;

import com.common.route.installreferrer.InstallReferrerProvider;

/**
 * Registered by ProviderRegistrar; the route has no member that anything calls.
 */
public class InstallReferrerProviderImpl implements InstallReferrerProvider {
}
