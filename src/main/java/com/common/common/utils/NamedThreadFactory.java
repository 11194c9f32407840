package com.common.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named "<prefix>-<n>" so pool threads can be told apart in traces.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    /**
     * Numbering starts at 1, giving "<prefix>-1", "<prefix>-2", and so on. It is shared by every
     * thread this factory makes.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + "-" + count.getAndIncrement());
        // Daemon threads never hold up process exit.
        t.setDaemon(true);
        return t;
    }
}
