package com.up366.common.task;

/**
 * One unit of work posted through TaskUtils or a TaskExecutor. It may throw; the runner logs the
 * exception instead of passing it on.
 */
public interface Task {
    void run() throws Exception;
}
