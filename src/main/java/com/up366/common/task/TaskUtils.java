/*
 * Runs tasks on the main looper, on a cached daemon pool, or after a debounce delay. Every path
 * goes through runTask, so a throwing task is logged and dropped. A lazy post keeps one pending
 * entry per key in lazyMain or lazyGloble, guarded by that map's own lock. Reposting a key cancels
 * the pending entry and restarts the delay: with the default 300 ms, posts at 0 and 100 ms run
 * only the second one, at 400 ms.
 */
package com.up366.common.task;

import android.os.Handler;
import android.os.Looper;

import com.up366.common.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Posts tasks to the main thread or to a shared background pool. A "lazy" post is keyed: a later
 * post with the same key, made before the earlier one ran, replaces it.
 */
public class TaskUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads, so pending background work does not keep the process alive.
     */
    private static final ExecutorService globalPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "globle-task");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This single thread only times lazy posts and then hands the task to globalPool, so a slow
     * task never delays the other keys.
     */
    private static final ScheduledExecutorService delayPool = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "globle-delay");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, Runnable> lazyMain = new HashMap<>();
    private static final Map<String, ScheduledFuture<?>> lazyGloble = new HashMap<>();

    /**
     * Catches Throwable, so a failing task can neither crash the main looper nor kill a pool
     * thread.
     */
    static void runTask(Task task) {
        try {
            task.run();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postMainTask(final Task task) {
        mainHandler.post(() -> runTask(task));
    }

    public static void postMainTaskDelay(long delayMillis, final Task task) {
        mainHandler.postDelayed(() -> runTask(task), delayMillis);
    }

    public static void postGlobleTask(final Task task) {
        globalPool.execute(() -> runTask(task));
    }

    public static void postLazyTaskMain(String key, Task task) {
        postLazyTaskMain(key, 300, task);
    }

    public static void postLazyTaskMain(final String key, int delayMillis, final Task task) {
        synchronized (lazyMain) {
            // Removing the old runnable from the handler under the lock means a superseded task
            // never runs.
            Runnable old = lazyMain.remove(key);
            if (old != null) {
                mainHandler.removeCallbacks(old);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (lazyMain) {
                        // The identity check covers a runnable that had already left the queue
                        // when a newer one replaced it. It then leaves the newer entry in the map.
                        if (lazyMain.get(key) == this) {
                            lazyMain.remove(key);
                        }
                    }
                    // Runs outside the lock, so the task may post to the same key again without
                    // deadlock.
                    runTask(task);
                }
            };
            lazyMain.put(key, runnable);
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static void postLazyTaskGloble(String key, Task task) {
        postLazyTaskGloble(key, 300, task);
    }

    public static void postLazyTaskGloble(final String key, int delayMillis, final Task task) {
        synchronized (lazyGloble) {
            ScheduledFuture<?> old = lazyGloble.remove(key);
            if (old != null) {
                // cancel(false) does not interrupt a hand-off that has already started; that task
                // still runs once.
                old.cancel(false);
            }
            // An array holder, because the lambda needs its own future, which exists only after
            // schedule returns. The job takes the same lock, so even with a zero delay it waits
            // until self[0] and the map entry are set.
            final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            self[0] = delayPool.schedule(() -> {
                synchronized (lazyGloble) {
                    if (lazyGloble.get(key) == self[0]) {
                        lazyGloble.remove(key);
                    }
                }
                postGlobleTask(task);
            }, delayMillis, TimeUnit.MILLISECONDS);
            lazyGloble.put(key, self[0]);
        }
    }

    public static TaskExecutor createSerialExecutor(String name) {
        return new TaskExecutor(name);
    }
}
