package hooks;

import android.os.Bundle;

/**
 * Calls a template gets before the hosting activity is created.
 */
public interface ActivityHooks {
    void preOnCreate(Bundle savedInstanceState);

    void preOnCreateBeforeSuper(Bundle savedInstanceState);

    void preInit();
}
