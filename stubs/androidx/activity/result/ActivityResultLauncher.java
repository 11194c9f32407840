// Stand-in for androidx.activity.result.ActivityResultLauncher (AndroidX Activity, an AAR).
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {

    /**
     * Only launch(input) is here; AndroidX also declares an options overload, unregister() and
     * getContract().
     */
    public abstract void launch(I input);
}
