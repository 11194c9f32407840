// Stand-in for androidx.appcompat.app.AppCompatActivity (AAR-only AndroidX AppCompat): the plain
// framework Activity, which is all the framework's screens use of it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
