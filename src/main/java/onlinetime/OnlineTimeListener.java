/*
 * Receives the running online total and each added step, in seconds.
 */
package onlinetime;

public interface OnlineTimeListener {

    void onTimeUpdate(Long totalTime, int deltaTimeInSec);
}
