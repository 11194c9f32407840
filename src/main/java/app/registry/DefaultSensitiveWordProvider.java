package app.registry;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

/**
 * Fallback provider with no filtering.
 */
class DefaultSensitiveWordProvider implements SensitiveWordProvider {
    /**
     * Never calls resultCallback, so a caller waiting for a result gets none.
     */
    @Override
    public void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> resultCallback) {
    }

    @Override
    public void init() {
    }
}
