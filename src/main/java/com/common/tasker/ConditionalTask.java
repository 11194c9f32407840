package com.common.tasker;

/**
 * A task that decides in getCanRunCondition whether it runs.
 */
public abstract class ConditionalTask extends Task {
}
