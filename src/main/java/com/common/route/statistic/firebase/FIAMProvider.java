/*
 * Route to register the FIAM listener, trigger events by name, and pass an open-state flag.
 */
package com.common.route.statistic.firebase;

import route.Route;

public interface FIAMProvider extends Route {
    void registerFIAMListener();
    void triggerEvent(String eventName);
    void setWelbeViaOpenState(boolean isOpen);
}
