/*
 * Route to share the app, plus an init call; the shorter shareApp overload omits landingType.
 */
package com.common.route.share;

import route.Route;

public interface ShareProvider extends Route {
    void init();
    void shareApp(int platform, String shareTitle, String shareContent, String targetUrl, String[] imagePath, int landingType);
    void shareApp(int platform, String shareTitle, String shareContent, String targetUrl, String[] imagePath);
}
