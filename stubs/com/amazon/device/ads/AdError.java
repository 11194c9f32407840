// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
