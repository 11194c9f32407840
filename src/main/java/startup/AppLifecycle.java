package startup;

/**
 * Phase entries of the startup task chain, called by UserApp.
 */
public class AppLifecycle {
    /**
     * The app phase; called from onCreate and again from initApp, it runs once.
     */
    public static void init() {
        // Repeat calls are dropped by startPhase, so calling this from both places runs the app
        // phase once.
        StartupManager.startPhase(StartupManager.PHASE_APP);
    }

    /**
     * First resume of the game screen.
     */
    public static void onResume() {
        // Only the first call starts the phase; later resumes are ignored by startPhase.
        StartupManager.startPhase(StartupManager.PHASE_GAME_RESUME);
    }

    /**
     * The game shows its first scene.
     */
    public static void onGame() {
        StartupManager.startPhase(StartupManager.PHASE_GAME);
    }
}
