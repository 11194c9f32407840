// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): what answered a request (response id, mediation adapter class).
package com.google.android.gms.ads;

public final class ResponseInfo {

    private final String responseId;
    private final String mediationAdapterClassName;

    public ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    @Override
    public String toString() {
        // This gives a short fixed form; the SDK's toString gives JSON.
        return "ResponseInfo{" + responseId + ", " + mediationAdapterClassName + "}";
    }
}
