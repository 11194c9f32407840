package gameinit;

import com.common.common.AppHelper;
import com.common.route.announcement.AnnouncementProvider;
import com.common.tasker.Task;

import router.ServiceLocator;

/**
 * First-frame module: the server announcement is fetched and shown on the game screen.
 */
public class ModuleInitTwo extends Task {
    @Override
    public void run() {
        AnnouncementProvider provider = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(AppHelper.getInstance().getContext());
        }
    }
}
