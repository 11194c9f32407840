package com.common.route.pay;

import route.Route;

/**
 * No member is called through this route.
 */
public interface PayProvider extends Route {
}
