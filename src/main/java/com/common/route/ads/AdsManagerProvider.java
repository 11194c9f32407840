package com.common.route.ads;

import route.Route;

/**
 * No member is called through this route.
 */
public interface AdsManagerProvider extends Route {
}
