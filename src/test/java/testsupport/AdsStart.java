package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.act.v2.ActivityTracker;
import com.common.game.GameAct;
import com.jh.sdk.AdsSdkController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import localserver.AdsPaths;
import localserver.LocalServer;

/**
 * The start with an ad config on the local ad-config server: the launch, idled until the game screen is up and the
 * config the program fetched holds the given slot.
 */
public final class AdsStart {

    private AdsStart() {
    }

    public static Activity launch(String config, String adzId) {
        LocalServer.start();
        // The config is put before the launch, since the start fetches it.
        LocalServer.put(AdsPaths.ADZ_CFG, config);
        Activity act = Start.launch(new ArrayList<>());
        // Both conditions, because reaching the game screen alone does not show that the config
        // fetch has finished.
        idle(() -> ActivityTracker.getInstance().getTemplate() instanceof GameAct
                && AdsSdkController.getInstance().adzConfigs.containsKey(adzId));
        return act;
    }

    /** Idles the main looper in 100 ms steps, up to 20 s, until done; the servers and SDK threads get real time. */
    public static void idle(BooleanSupplier done) {
        idle(done, 200, Duration.ofMillis(100));
    }

    public static void idle(BooleanSupplier done, int steps, Duration step) {
        // The loop ends quietly when the steps run out and raises no failure, so callers assert
        // the state themselves.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            try {
                // This real sleep gives the server and SDK threads time; idleFor only advances the
                // looper's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
