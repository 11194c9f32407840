// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): the record of the most recent request's outcome, kept by RequestQueue and read through
// Volley.getRecentRequestInfo(). Only the members the project calls.
package com.android.volley;

public class RequestStatusRecord {

    /** Outcome of one finished request: its biz name and whether it succeeded. */
    public static class RecentStatus {
        private final String bizName;
        private final boolean requestSuccess;

        RecentStatus(String bizName, boolean requestSuccess) {
            this.bizName = bizName;
            this.requestSuccess = requestSuccess;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }

        public String getBizName() {
            return bizName;
        }
    }

    private static volatile RecentStatus recent;

    static void record(String bizName, boolean success) {
        recent = new RecentStatus(bizName, success);
    }

    /** The most recent finished request, or null before any. */
    public static RecentStatus getRecent() {
        return recent;
    }
}
