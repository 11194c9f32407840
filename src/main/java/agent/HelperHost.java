package agent;

import android.app.Activity;

/**
 * A helper attached to the tracker that can hand out its activity.
 */
public interface HelperHost {
    /**
     * The activity of this helper, as the implementing class provides it.
     */
    Activity getAct();
}
