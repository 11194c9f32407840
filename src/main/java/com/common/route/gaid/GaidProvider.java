/*
 * Route with two members: initGaid, and getGAID returning a string.
 */
package com.common.route.gaid;

import route.Route;

public interface GaidProvider extends Route {
    String getGAID();
    void initGaid();
}
