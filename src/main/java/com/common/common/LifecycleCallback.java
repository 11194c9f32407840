/*
 * Declares a callback contract with a start and a stop method.
 */
package com.common.common;

public interface LifecycleCallback {
    void onStart();
    void onStop();
}
