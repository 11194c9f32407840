package hooks;

/**
 * A template whose finish() can be turned into a no-op.
 */
public interface SoftFinishHook {
    /**
     * The interface offers no way to turn soft finish off again.
     */
    void enableSoftFinish();
}
