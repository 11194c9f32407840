/*
 * Lists two request methods, each carrying its method name and the doOutput and doInput flags to
 * set on a connection.
 */
package com.facebook.biddingkit.http.client;

/**
 * The request methods of quavalix.http, with the connection's doOutput/doInput for each.
 */
public enum HttpMethod {

    /**
     * GET sends no request body, so doOutput is false, but still reads the response.
     */
    GET("GET", false, true),
    /**
     * POST writes a request body and reads the reply, so both flags are true.
     */
    POST("POST", true, true);

    private final String methodName;
    private final boolean doOutput;
    private final boolean doInput;

    HttpMethod(String methodName, boolean doOutput, boolean doInput) {
        this.methodName = methodName;
        this.doOutput = doOutput;
        this.doInput = doInput;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public boolean getDoOutput() {
        return this.doOutput;
    }

    public boolean getDoInput() {
        return this.doInput;
    }
}
