package com.common.newstatistic;

/**
 * Thrown in debug modes where a release build would only log and drop the call.
 */
class NDDebugException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    NDDebugException(String message) {
        super(message);
    }
}
