package app.registry;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

/**
 * Fallback provider with no filtering.
 */
class DefaultSensitiveWordProvider implements SensitiveWordProvider {
    /**
     * Never calls iRequestCallback, so a caller waiting for a result gets none.
     */
    @Override
    public void checkThirdSensitiveInfo(int i, String str, String str2, ResultCallback<String> iRequestCallback) {
    }

    @Override
    public void init() {
    }
}
