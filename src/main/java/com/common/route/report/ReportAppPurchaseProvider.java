package com.common.route.report;

import route.Route;

/**
 * No member is called through this route.
 */
public interface ReportAppPurchaseProvider extends Route {
}
