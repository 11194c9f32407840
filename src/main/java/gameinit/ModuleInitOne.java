package gameinit;

import app.onlineconfig.OnlineConfigManager;
import com.common.tasker.Task;

/**
 * First-frame module: the online parameters release their load state to the game.
 */
public class ModuleInitOne extends Task {
    @Override
    public void run() {
        OnlineConfigManager.getInstance().onFirstFrame();
    }
}
