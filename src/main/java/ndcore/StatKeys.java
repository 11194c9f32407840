package ndcore;

/**
 * Field names the statistics servers read.
 */
public class StatKeys {

    /**
     * EVENT_APP_KEY has the same field name as USER_APP_KEY, so event and user records carry the
     * app key identically.
     */
    public static final String EVENT_APP_KEY = "_app_key";

    public static final String USER_APP_KEY = "_app_key";
}
