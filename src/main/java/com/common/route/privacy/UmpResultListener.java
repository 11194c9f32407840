/*
 * Receives a result signal with no arguments.
 */
package com.common.route.privacy;

public interface UmpResultListener {
    void onResult();
}
