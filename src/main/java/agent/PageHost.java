package agent;

import android.app.Activity;

/**
 * A screen registered as the host page (the game screen).
 */
public interface PageHost {
    /**
     * The activity of the host page, as the implementing screen provides it.
     */
    Activity getAct();
}
