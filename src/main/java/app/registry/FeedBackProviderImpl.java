/*
 * Opens FeedBackAct with the configured feedback address, and reports feedback as available only
 * when that address is set.
 */
package app.registry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.ConfigHelper;
import com.common.route.feedback.FeedBackProvider;
import com.weltaria.common.act.FeedBackAct;

/**
 * Opens the feedback web page (FeedBackAct) at the address the build configures as FEEDBACK_URL.
 */
class FeedBackProviderImpl implements FeedBackProvider {

    static final String FEEDBACK_URL = "FEEDBACK_URL";

    private static String getUrl() {
        // An unset key reads as the empty default, which turns feedback off in both methods.
        return ConfigHelper.getString(FEEDBACK_URL, "");
    }

    @Override
    public void showFeedback(Context activity) {
        String url = getUrl();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, FeedBackAct.class);
        intent.putExtra("url", url);
        // initSuccess is always sent as true.
        intent.putExtra("initSuccess", true);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity context opens the page in its own task.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean isShowFeedback() {
        return !TextUtils.isEmpty(getUrl());
    }
}
