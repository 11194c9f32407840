package com.common.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named time marks of the launch (app_launch, app_open, app_background, ...): a mark holds the
 * wall-clock time it was recorded at, durations are measured between marks or from a mark to now.
 */
public class LaunchTimer {

    /**
     * Must stay volatile for the double-checked locking in getInstance to publish a fully built
     * object.
     */
    private static volatile LaunchTimer instance;
    private final ConcurrentHashMap<String, Long> marks = new ConcurrentHashMap<>();

    public static LaunchTimer getInstance() {
        if (instance == null) {
            synchronized (LaunchTimer.class) {
                if (instance == null) {
                    instance = new LaunchTimer();
                }
            }
        }
        return instance;
    }

    public void record(String name, long time) {
        // ConcurrentHashMap throws on a null key, so a null name is dropped. Recording a name
        // again overwrites its earlier time.
        if (name != null) marks.put(name, time);
    }

    public void recordTime(String name, long time) {
        record(name, time);
    }

    public void saveTime(String name, long time) {
        record(name, time);
    }

    public void markStart(String name) {
        record(name, System.currentTimeMillis());
    }

    /** The time the mark was recorded at, null when it never was. */
    private Long mark(String name) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return name == null ? null : marks.get(name);
    }

    /** Milliseconds from the mark to now, null when the mark was never recorded. */
    public Long getTime(String name) {
        Long start = mark(name);
        return start == null ? null : System.currentTimeMillis() - start;
    }

    /** Milliseconds from the mark to now, null when the mark was never recorded. */
    public Long getDuration(String name) {
        return getTime(name);
    }

    /** Milliseconds between two marks, null when either is missing. */
    public Long getDuration(String from, String to) {
        Long start = mark(from);
        Long end = mark(to);
        // The result is negative when "to" was recorded before "from". For example, from=1000 and
        // to=1450 gives 450.
        return (start == null || end == null) ? null : end - start;
    }
}
