/*
 * Task whose run does nothing; subclasses override run to supply their work.
 */
package com.common.tasker;

public class NoopTask extends Task {
    public NoopTask() {
        super(true);
    }

    @Override
    public void run() {
    }
}
