package taskchain;

import com.common.tasker.Task;
import com.common.tasker.TaskerDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks in the order they were added, with the tasker's skip and wait rules.
 */
public class TaskChain {
    private final TaskerDispatcher dispatcher;

    private TaskChain(String name, List<Task> tasks) {
        dispatcher = new TaskerDispatcher(name, tasks);
    }

    /**
     * Starts without a completion callback, so nothing is chained after the last task.
     */
    public void start() {
        dispatcher.start();
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        /**
         * Returns the builder so calls chain; tasks run in the order they were added.
         */
        public Builder add(Task task) {
            tasks.add(task);
            return this;
        }

        public TaskChain build() {
            return new TaskChain("TaskChain", tasks);
        }
    }
}
