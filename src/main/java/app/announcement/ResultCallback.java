/*
 * Completion callback: onSuccess carries the result, and onFailed carries an error code and a
 * message.
 */
package app.announcement;

public interface ResultCallback<T> {
    void onSuccess(T obj);

    void onFailed(String errorCode, String errorMsg);
}
