package resources;

import android.content.Context;

import com.common.common.UserApp;

/**
 * Finds the app's resources by type and name.
 */
public class ResourceUtils {
    private static final String URI_PREFIX = "res://";

    /**
     * 0 when there is no such resource.
     */
    public static int getIdentifier(String type, String name) {
        // Looked up in the app's own package; Android returns 0 for an unknown name.
        Context context = UserApp.curApp();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * "res://drawable/name" gives the drawable "name"; 0 for another form or no such resource.
     */
    public static int getResIdByUri(String uri) {
        if (uri == null || !uri.startsWith(URI_PREFIX)) {
            return 0;
        }
        String[] parts = uri.substring(URI_PREFIX.length()).split("/");
        if (parts.length != 2) {
            return 0;
        }
        return getIdentifier(parts[0], parts[1]);
    }
}
