// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiAdRequestStatus): a failed request; the failures a test sets
// stand for no fill.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Always NO_FILL here, whatever the failure; the SDK has a code for each cause.
     */
    public StatusCode getStatusCode() {
        return StatusCode.NO_FILL;
    }

    public enum StatusCode {
        NO_FILL
    }
}
