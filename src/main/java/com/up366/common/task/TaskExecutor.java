package com.up366.common.task;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks posted to it one after another, in the order they were posted, on its own thread.
 */
public class TaskExecutor {
    private final ExecutorService executor;

    TaskExecutor(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void post(final Task task) {
        executor.execute(() -> TaskUtils.runTask(task));
    }
}
