/*
 * Fallback feedback provider: showFeedback does nothing, while isShowFeedback returns true.
 */
package app.registry;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

class DefaultFeedBackProvider implements FeedBackProvider {
    @Override
    public void showFeedback(Context activity) {
    }

    @Override
    public boolean isShowFeedback() {
        return true;
    }
}
