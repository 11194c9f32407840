package com.common.route.permission;

import route.Route;

/**
 * No member is called through this route.
 */
public interface PermissionRequestProvider extends Route {
}
