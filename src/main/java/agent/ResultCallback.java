package agent;

/**
 * The "super" part of a forwarded activity call: invoke() runs the Activity's own implementation
 * and hands back its result (null for void calls).
 */
public interface ResultCallback<T> {
    /**
     * Runs the Activity's own implementation; void calls yield null.
     */
    T invoke();
}
