package com.zennora.analytics;

/**
 * One unit of agent work, queued on TaskExecutor.
 */
public abstract class Task implements Runnable {
}
