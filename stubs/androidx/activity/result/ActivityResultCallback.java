// Stand-in for androidx.activity.result.ActivityResultCallback (AndroidX Activity, an AAR).
package androidx.activity.result;

public interface ActivityResultCallback<O> {

    void onActivityResult(O result);
}
