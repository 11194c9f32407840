package gameinit;

import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

/**
 * First-frame module slot; the framework's own modules are one to three.
 */
public class ModuleInitFour extends Task {
    @Override
    public void run() {
        LogUtils.d("GameTask-ModuleInit", "module Four: nothing to set up");
    }
}
