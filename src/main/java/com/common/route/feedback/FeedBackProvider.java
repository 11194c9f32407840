/*
 * Route to show feedback and to ask whether feedback is shown.
 */
package com.common.route.feedback;

import android.content.Context;
import route.Route;

public interface FeedBackProvider extends Route {
    void showFeedback(Context activity);
    boolean isShowFeedback();
}
