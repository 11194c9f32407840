package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.common.common.ConfigHelper;

import java.lang.reflect.Field;

/**
 * Puts a build setting into the app's manifest meta-data, where ConfigHelper reads it.
 */
public final class TestConfig {

    public static void put(Context context, String key, String value) {
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
        try {
            // ConfigHelper keeps the meta-data it read first; let it read them again
            Field cached = ConfigHelper.class.getDeclaredField("metaData");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
