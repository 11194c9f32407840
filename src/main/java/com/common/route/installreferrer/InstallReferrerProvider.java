package com.common.route.installreferrer;

import route.Route;

/**
 * No member is called through this route.
 */
public interface InstallReferrerProvider extends Route {
}
