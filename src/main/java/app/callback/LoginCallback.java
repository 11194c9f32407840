/*
 * Callback contract that receives an integer result code and a message string.
 */
package app.callback;

public interface LoginCallback {

    void onResult(int code, String msg);
}
