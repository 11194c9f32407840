// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): the worker thread priority a RequestQueue is set to. Only the constants the project uses.
package com.android.volley;

public enum ThreadPriorityEnum {
    SLIGHT_HIGH(Thread.NORM_PRIORITY + 1);

    public final int priority;

    ThreadPriorityEnum(int priority) {
        this.priority = priority;
    }
}
