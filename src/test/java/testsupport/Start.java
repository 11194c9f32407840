package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.common.act.v2.BaseAgentAct;
import com.common.tasker.TaskListener;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import localserver.LocalServer;

import startup.StartupManager;

/**
 * The start as the launcher makes it: the launcher activity with the welcome chain run, its servers
 * pointed at the local stand-in.
 */
public final class Start {

    private Start() {
    }

    /** Starts the launcher activity and idles the main looper; the tasks done are added to {@code done}. */
    public static Activity launch(final List<String> done) {
        LocalServer.start();
        StartupManager.addTaskListener(new TaskListener() {
            @Override
            public void onProjectStart() {
            }

            @Override
            public void onTaskFinish(String taskName) {
                done.add(taskName);
            }

            @Override
            public void onProjectFinish() {
            }
        });
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity act = Robolectric.buildActivity(BaseAgentAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return act;
    }
}
