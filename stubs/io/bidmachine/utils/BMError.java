// Stand-in for the BidMachine SDK (io.bidmachine): plain; only the members the project calls.
package io.bidmachine.utils;

public class BMError {
    public static final BMError NoFill = new BMError(103, "No fill");
    public static final BMError Internal = new BMError(0, "Internal error");

    private final int code;
    private final String message;

    public BMError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BMError(" + code + ", " + message + ")";
    }
}
