/*
 * Callbacks for a project's start, for each named task's finish, and for the project's finish.
 */
package com.common.tasker;

public interface TaskListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
