// Stand-in for androidx.appcompat.app.AppCompatActivity (AAR-only AndroidX AppCompat): the plain
// framework Activity with the activity-result registry of androidx.activity.ComponentActivity, which
// is all the framework's screens use of it.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
