package gameinit;

import com.common.common.AppHelper;
import com.common.route.ads.AdsManagerProvider;
import com.common.tasker.Task;

import router.ServiceLocator;

/**
 * First-frame module: the ads of the first game scene are set up.
 */
public class ModuleInitThree extends Task {
    @Override
    public void run() {
        AdsManagerProvider ads = ServiceLocator.getInstance().getProvider(AdsManagerProvider.class);
        if (ads != null) {
            ads.initInGameFirstSceneLoadEnd(AppHelper.getInstance().getContext());
        }
    }
}
