package com.common.common.login;

/**
 * Callbacks of the third-party login.
 */
public class LoginHandler {

    public interface LoginCallback {
        /**
         * code and msg describe why the third-party login failed.
         */
        void onLoginFailed(int code, String msg);
    }
}
