// Stand-in for com.tencent.bugly.crashreport.CrashReport (Tencent Bugly SDK, an AAR; no Bugly server
// here). Like the SDK, it does nothing before initCrashReport; after it, a posted caught exception
// goes through the strategy's crash-handle callback (type 1, a caught Java exception) and is kept
// with the extras the callback returns (none when the callback throws), as the report the SDK would
// upload.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReport {

    /** Bugly's crash type for an exception the app caught and posted. */
    public static final int CRASHTYPE_JAVA_CATCH = 1;

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private String appChannel;
        private String deviceModel;
        private String deviceId;
        private boolean enableCatchAnrTrace;
        private boolean enableRecordAnrMainStack;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setEnableCatchAnrTrace(boolean enable) {
            this.enableCatchAnrTrace = enable;
        }

        public void setEnableRecordAnrMainStack(boolean enable) {
            this.enableRecordAnrMainStack = enable;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }

    /** One report as the SDK would upload it. */
    public static final class Report {
        public final Throwable throwable;
        public final Map<String, String> extras;

        Report(Throwable throwable, Map<String, String> extras) {
            this.throwable = throwable;
            this.extras = extras;
        }
    }

    private static String appId;
    private static UserStrategy strategy;
    private static String userId;
    private static final List<Report> reports = new ArrayList<>();

    /**
     * isDebug is ignored here; Bugly logs verbosely when it is true.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    /**
     * Ignored in this stub; when enabled, Bugly records the stacks of all threads in crash and ANR
     * reports.
     */
    public static void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
    }

    public static void postCatchedException(Throwable throwable) {
        UserStrategy current;
        synchronized (CrashReport.class) {
            if (appId == null || throwable == null) {
                Log.w("CrashReport", "Can not post crash caught because bugly is disable.");
                return;
            }
            current = strategy;
        }
        Map<String, String> extras = null;
        if (current != null && current.crashHandleCallback != null) {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            try {
                extras = current.crashHandleCallback.onCrashHandleStart(CRASHTYPE_JAVA_CATCH,
                        throwable.getClass().getName(), String.valueOf(throwable.getMessage()), stack.toString());
            } catch (Throwable callbackError) {
                // as the SDK does: a failing callback costs the report its extras, not the report
                Log.e("CrashReport", "crash handle callback failed", callbackError);
            }
        }
        synchronized (CrashReport.class) {
            reports.add(new Report(throwable, extras));
        }
    }

    // What the app sent, for the run's log and the tests.

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }
}
