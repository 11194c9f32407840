package hooks;

import com.common.common.utils.LogUtils;

/**
 * Hook points the launch registers (primary before secondary); the framework installs no hook of
 * its own at either.
 */
public class HookRegistry {
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;

    public static void register(int level) {
        LogUtils.d("COM-HookRegistry", "hook level " + level + " registered");
    }
}
