package rules;

import java.util.HashMap;

/**
 * Rules applied to in-house events after the sampling filter: which are dropped and under which
 * name they are sent. No rule is configured, so every event passes under its own name.
 */
public class EventRules {

    /**
     * Always false, so no event is dropped at this stage.
     */
    public static boolean isFiltered(String eventId, HashMap<String, Object> params) {
        return false;
    }

    /**
     * Always returns the id unchanged.
     */
    public static String convertName(String eventId, HashMap<String, Object> params) {
        return eventId;
    }
}
