// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play
// services base, an AAR).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;

    /**
     * No getter here; the real class exposes the code through getConnectionStatusCode().
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }
}
