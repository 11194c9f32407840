package com.common.common.utils;

/**
 * An unchecked failure of the framework's own checks.
 */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
