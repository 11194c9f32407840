// Stand-in for the AppLovin MAX SDK: the error its callbacks carry.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxError;

public class MediatedError implements MaxError {

    private final int code;
    private final String message;

    public MediatedError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
