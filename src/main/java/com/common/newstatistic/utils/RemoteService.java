package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * Sends one message of the statistics SDK to its server and returns the reply.
 */
public interface RemoteService {

    /**
     * Callers take a normal return as accepted and any of the three exceptions as a failed send,
     * which they retry or drop.
     */
    String request(String url, String message, boolean isXian, SSLSocketFactory sslSocketFactory, String bizName)
            throws JSONException, IOException, ServiceUnavailableException;

    /**
     * The server did not take the message; it stays queued and is sent again later.
     */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
