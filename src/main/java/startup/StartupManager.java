package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrivacyHelper;
import com.common.tasker.Task;
import com.common.tasker.TaskListener;
import com.common.tasker.TaskerDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the startup phases from com.common.tasks and runs them one phase after another: the app
 * phase (AppLifecycle.init), the welcome phase (once the start template of the launcher is
 * resumed), the game resume phase (AppLifecycle.onResume) and the game phase (AppLifecycle.onGame).
 */
public class StartupManager {
    private static final String TAG = "StartupManager";
    private static final String TASKS_PACKAGE = "com.common.tasks.";
    public static final String PHASE_APP = "app";
    public static final String PHASE_WELCOME = "welcome";
    public static final String PHASE_GAME_RESUME = "game_resume";
    public static final String PHASE_GAME = "game";

    private static final List<String> started = new ArrayList<>();
    private static final LinkedList<TaskerDispatcher> pending = new LinkedList<>();
    private static final List<TaskListener> listeners = new ArrayList<>();
    private static boolean running = false;
    private static Application application;

    /**
     * The phases belong to the application: a new one (a new process) starts them afresh.
     */
    public static void init(Application app) {
        synchronized (StartupManager.class) {
            if (application == app) {
                return;
            }
            application = app;
            started.clear();
            listeners.clear();
            pending.clear();
            running = false;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The welcome phase starts once the launcher shows its start template.
                if (ActivityTracker.getInstance().getActivity() == activity
                        && ActivityTracker.getInstance().getWelcomeActTemplate() != null
                        && ActivityTracker.getInstance().getTemplate() == ActivityTracker.getInstance().getWelcomeActTemplate()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startPhase(PHASE_WELCOME);
                        }
                    });
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }

    static List<String> phaseTasks(String phase) {
        List<String> names = new ArrayList<>();
        switch (phase) {
            case PHASE_APP:
                names.add("AppLaunchTask");
                names.add("AppStartTask");
                names.add("JniLoadTask");
                names.add("BuglySDKTask");
                names.add("FirebaseInitTask");
                names.add("GaidInitTask");
                names.add("MiitInitTask");
                names.add("LoginInitTask");
                names.add("PayInitTask");
                // Privacy accepted in an earlier launch: the ads need not wait for the agree step.
                names.add(PrivacyHelper.isPrivacyAccepted(UserApp.curApp()) ? "AdsReadAssetTask" : "AdsInitTask");
                names.add("OnlineConfigTask");
                names.add("GDPRInitTask");
                names.add("ProxyHandlerTask");
                names.add("ProxyIAMTask");
                names.add("DoConfigTask");
                names.add("AnrMonitorTask");
                break;
            case PHASE_WELCOME:
                names.add("StartLayoutTask");
                names.add("PrivacyTask");
                names.add("PayAgreeTask");
                names.add(adsAgreeTask());
                names.add("StatisticInitTask");
                names.add("EnterConfirmPageTask");
                names.add("GDPRTask");
                names.add("WelcomeHelperTask");
                names.add("EnterGameTask");
                break;
            case PHASE_GAME_RESUME:
                // The age gate needs the host the game screen registers.
                names.add("AgeShowTask");
                names.add("DevicePerformanceTask");
                break;
            case PHASE_GAME:
                names.add("GameFirstSceneTask");
                break;
            default:
                break;
        }
        return names;
    }

    /**
     * The tasks of com.common.tasks by name; one that is not in this build is left out.
     */
    static List<Task> buildPhase(String phase) {
        List<Task> tasks = new ArrayList<>();
        for (String name : phaseTasks(phase)) {
            try {
                tasks.add((Task) Class.forName(TASKS_PACKAGE + name).newInstance());
            } catch (ClassNotFoundException e) {
                LogUtils.w(TAG, "task " + name + " is not in this build");
            } catch (IllegalAccessException | InstantiationException e) {
                LogUtils.error(TAG, "task " + name + " can't be created", e);
            }
        }
        return tasks;
    }

    /**
     * The ads agree step by channel: google, foreign (overseas), others.
     */
    private static String adsAgreeTask() {
        String channel = UserApp.curApp().getAppChannel();
        if (channel.contains("google")) {
            return "AdsAgreeGpTask";
        }
        if (channel.contains("foreign")) {
            return "AdsAgreeOverseaTask";
        }
        return "AdsAgreeTask";
    }

    /**
     * Each phase runs once per process; a phase asked for while another runs waits for it.
     */
    public static void startPhase(String phase) {
        synchronized (StartupManager.class) {
            if (started.contains(phase)) {
                return;
            }
            started.add(phase);
            TaskerDispatcher dispatcher = new TaskerDispatcher(phase, buildPhase(phase));
            for (TaskListener listener : listeners) {
                dispatcher.addTaskListener(listener);
            }
            pending.add(dispatcher);
            if (running) {
                return;
            }
            running = true;
        }
        runNext();
    }

    private static void runNext() {
        TaskerDispatcher next;
        synchronized (StartupManager.class) {
            next = pending.poll();
            running = next != null;
        }
        if (next == null) {
            return;
        }
        next.start(new Runnable() {
            @Override
            public void run() {
                runNext();
            }
        });
    }
}
