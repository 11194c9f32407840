package activeevent;

import com.common.route.statistic.bugly.BuglyProvider;

import org.json.JSONObject;

import java.util.Map;

/**
 * Puts an app lifecycle event (app_open_apm, app_foreground_apm, app_background_apm, ...) with its
 * data into the crash report extras, so a later crash report shows what the app last went through.
 */
public class ActiveEventReporter {

    public static void report(BuglyProvider provider, String name, Map data) {
        if (provider == null || name == null) {
            return;
        }
        // A null data map is stored as an empty JSON object, so the extra is always set once
        // provider and name are present.
        String value = data == null ? "{}" : new JSONObject(data).toString();
        provider.setExceptionExtrasFromGameStatic(name, value);
    }
}
