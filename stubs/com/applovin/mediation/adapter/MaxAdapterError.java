// Stand-in for the AppLovin MAX mediation adapter API (com.applovin.mediation.adapter): adapter errors.
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxError;

public class MaxAdapterError implements MaxError {

    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-1, "Unspecified Error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5001, "Internal Error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid Configuration");
    public static final MaxAdapterError NOT_INITIALIZED = new MaxAdapterError(-5208, "Not Initialized");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-5207, "Timeout");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5209, "No Connection");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-5205, "Ad Not Ready");

    private final int code;
    private final String message;

    public MaxAdapterError(int code) {
        this(code, "");
    }

    public MaxAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The third-party code and message are dropped here; the real class keeps them beside the MAX
     * code.
     */
    public MaxAdapterError(int code, String message, int thirdPartySdkErrorCode, String thirdPartySdkErrorMessage) {
        this(code, message);
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }
}
