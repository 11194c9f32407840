/*
 * Wraps each phase's task list in its own TaskerDispatcher and runs these dispatchers strictly one
 * at a time. startPhase records the phase and appends its dispatcher to pending, then starts
 * runNext unless a run is active. Each dispatcher's completion callback calls runNext again until
 * the queue is empty. The class lock guards the shared static state, but dispatchers start outside
 * it. init must receive the application so an activity resume can trigger the welcome phase.
 */
package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.PrivacyHelper;
import com.common.tasker.Task;
import com.common.tasker.TaskListener;
import com.common.tasker.TaskerDispatcher;
import com.common.tasks.AdsAgreeGpTask;
import com.common.tasks.AdsAgreeOverseaTask;
import com.common.tasks.AdsAgreeTask;
import com.common.tasks.AdsInitTask;
import com.common.tasks.AdsReadAssetTask;
import com.common.tasks.AgeShowTask;
import com.common.tasks.AnrMonitorTask;
import com.common.tasks.AppLaunchTask;
import com.common.tasks.AppStartTask;
import com.common.tasks.BuglySDKTask;
import com.common.tasks.DevicePerformanceTask;
import com.common.tasks.DoConfigTask;
import com.common.tasks.EnterConfirmPageTask;
import com.common.tasks.EnterGameTask;
import com.common.tasks.FirebaseInitTask;
import com.common.tasks.GDPRInitTask;
import com.common.tasks.GDPRTask;
import com.common.tasks.GaidInitTask;
import com.common.tasks.GameFirstSceneTask;
import com.common.tasks.JniLoadTask;
import com.common.tasks.LoginInitTask;
import com.common.tasks.MiitInitTask;
import com.common.tasks.OnlineConfigTask;
import com.common.tasks.PayAgreeTask;
import com.common.tasks.PayInitTask;
import com.common.tasks.PrivacyTask;
import com.common.tasks.ProxyHandlerTask;
import com.common.tasks.ProxyIAMTask;
import com.common.tasks.StartLayoutTask;
import com.common.tasks.StatisticInitTask;
import com.common.tasks.WelcomeHelperTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the startup phases from com.common.tasks and runs them one phase after another: the app
 * phase (AppLifecycle.init), the welcome phase (once the start template of the launcher is
 * resumed), the game resume phase (AppLifecycle.onResume) and the game phase (AppLifecycle.onGame).
 */
public class StartupManager {
    public static final String PHASE_APP = "app";
    public static final String PHASE_WELCOME = "welcome";
    public static final String PHASE_GAME_RESUME = "game_resume";
    public static final String PHASE_GAME = "game";

    /**
     * Holds the phase names already requested. A name is added before its dispatcher runs, so a
     * repeat request during or after that run is ignored.
     */
    private static final List<String> started = new ArrayList<>();
    /**
     * Dispatchers waiting their turn, in request order; runNext takes each from the head.
     */
    private static final LinkedList<TaskerDispatcher> pending = new LinkedList<>();
    /**
     * These listeners are copied onto each dispatcher when it is created, so a listener added
     * after a phase starts misses that phase.
     */
    private static final List<TaskListener> listeners = new ArrayList<>();
    /**
     * True from the moment runNext takes a dispatcher until it finds the queue empty; while it is
     * true, startPhase only queues.
     */
    private static boolean running = false;
    /**
     * The application the current state belongs to, compared by identity in init.
     */
    private static Application application;

    /**
     * The phases belong to the application: a new one (a new process) starts them afresh.
     */
    public static void init(Application app) {
        synchronized (StartupManager.class) {
            // For the same application the state is kept, so phases that already ran are not
            // repeated and the callback is not registered twice.
            if (application == app) {
                return;
            }
            application = app;
            // A different application clears all state, so every phase can run once more for it.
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
                    // Posting lets the phase start after the resume callback returns; the started
                    // check absorbs repeated resumes.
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

    /**
     * Only dispatchers created after this call receive the listener.
     */
    public static void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Creates new task objects on each call, in the order they are handed to the dispatcher; an
     * unknown phase name yields an empty list.
     */
    static List<Task> buildPhase(String phase) {
        List<Task> tasks = new ArrayList<>();
        switch (phase) {
            case PHASE_APP:
                tasks.add(new AppLaunchTask());
                tasks.add(new AppStartTask());
                tasks.add(new JniLoadTask());
                tasks.add(new BuglySDKTask());
                tasks.add(new FirebaseInitTask());
                tasks.add(new GaidInitTask());
                tasks.add(new MiitInitTask());
                tasks.add(new LoginInitTask());
                tasks.add(new PayInitTask());
                // Privacy accepted in an earlier launch: the ads need not wait for the agree step.
                tasks.add(PrivacyHelper.isPrivacyAccepted(UserApp.curApp()) ? new AdsReadAssetTask() : new AdsInitTask());
                tasks.add(new OnlineConfigTask());
                tasks.add(new GDPRInitTask());
                tasks.add(new ProxyHandlerTask());
                tasks.add(new ProxyIAMTask());
                tasks.add(new AnrMonitorTask());
                break;
            case PHASE_WELCOME:
                tasks.add(new StartLayoutTask());
                tasks.add(new PrivacyTask());
                tasks.add(new PayAgreeTask());
                // The task chosen here depends on the app channel when the welcome phase is built.
                tasks.add(adsAgreeTask());
                tasks.add(new StatisticInitTask());
                tasks.add(new EnterConfirmPageTask());
                tasks.add(new GDPRTask());
                tasks.add(new WelcomeHelperTask());
                tasks.add(new EnterGameTask());
                break;
            case PHASE_GAME_RESUME:
                // The age gate needs the host the game screen registers.
                tasks.add(new AgeShowTask());
                // The update check shows its dialog on the launcher activity, which exists from here on.
                tasks.add(new DoConfigTask());
                tasks.add(new DevicePerformanceTask());
                break;
            case PHASE_GAME:
                tasks.add(new GameFirstSceneTask());
                break;
            default:
                break;
        }
        return tasks;
    }

    /**
     * The ads agree step by channel: google, foreign (overseas), others.
     */
    private static Task adsAgreeTask() {
        // The checks run in order, so a channel such as "foreign_google", which contains both
        // words, gets AdsAgreeGpTask.
        String channel = UserApp.curApp().getAppChannel();
        if (channel.contains("google")) {
            return new AdsAgreeGpTask();
        }
        if (channel.contains("foreign")) {
            return new AdsAgreeOverseaTask();
        }
        return new AdsAgreeTask();
    }

    /**
     * Each phase runs once per process; a phase asked for while another runs waits for it.
     */
    public static void startPhase(String phase) {
        synchronized (StartupManager.class) {
            // A duplicate request does nothing, whether that phase is queued, running or finished.
            if (started.contains(phase)) {
                return;
            }
            started.add(phase);
            TaskerDispatcher dispatcher = new TaskerDispatcher(phase, buildPhase(phase));
            for (TaskListener listener : listeners) {
                dispatcher.addTaskListener(listener);
            }
            pending.add(dispatcher);
            // Another phase is running, and its completion reaches runNext, which picks this
            // dispatcher up in turn; for example, game_resume requested during welcome waits until
            // welcome's dispatcher finishes.
            if (running) {
                return;
            }
            running = true;
        }
        // This runs outside the lock, so other threads calling startPhase are not held up while
        // the dispatcher starts.
        runNext();
    }

    private static void runNext() {
        TaskerDispatcher next;
        synchronized (StartupManager.class) {
            // poll returns null on an empty queue, which clears running so the next startPhase
            // begins a new run.
            next = pending.poll();
            running = next != null;
        }
        if (next == null) {
            return;
        }
        // The callback moves on to the next dispatcher; until it is invoked, later phases stay
        // queued and running stays true.
        next.start(new Runnable() {
            @Override
            public void run() {
                runNext();
            }
        });
    }
}
