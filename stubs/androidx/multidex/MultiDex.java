// Stand-in for androidx.multidex.MultiDex (AAR-only): every supported runtime loads all dex files
// itself, so install has nothing to do.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
