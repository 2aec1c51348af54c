/*
 * Checks TaskUtils scheduling on Robolectric's main looper, whose clock moves on only through
 * idle, and on background executors. Immediate main posts run in posting order, and delayed ones
 * run when their time is due. A throwing task does not stop later ones. A lazy post replaces a
 * waiting one with the same key and restarts its delay. A serial executor runs its tasks one at a
 * time, in order, off the main thread.
 */
package com.up366.common.task;

import android.os.Looper;

import com.up366.mobile.AppTestBase;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TaskUtilsTest extends AppTestBase {

    /**
     * Moves the main looper's clock forward and runs the tasks that come due; all delays in these
     * tests count on this clock.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void mainTasksRunInPostingOrderThenByDelayAndAFailingOneStopsNothing() {
        List<String> ran = new ArrayList<>();
        TaskUtils.postMainTaskDelay(200, () -> ran.add("late"));
        TaskUtils.postMainTask(() -> ran.add("first"));
        TaskUtils.postMainTask(() -> {
            // Its exception must not stop "second", which is posted after it.
            throw new IllegalStateException("a failing task");
        });
        TaskUtils.postMainTask(() -> ran.add("second"));
        TaskUtils.postMainTaskDelay(100, () -> ran.add("early"));
        // At 150 ms the three immediate tasks and the 100 ms one have come due, but the 200 ms one
        // has not; the next 100 ms brings the clock to 250.
        idle(150);
        assertEquals(Arrays.asList("first", "second", "early"), ran);
        idle(100);
        assertEquals(Arrays.asList("first", "second", "early", "late"), ran);
    }

    @Test
    public void aLazyPostReplacesTheWaitingOneWithTheSameKeyAndStartsItsDelayAgain() {
        List<String> ran = new ArrayList<>();
        TaskUtils.postLazyTaskMain("key", () -> ran.add("replaced"));
        // Nothing has run at 200 ms, so the default delay is longer than 200 ms.
        idle(200);
        // Posted at 200 ms, this replaces the first task. It has not run at 400 but has run by
        // 550, so its delay restarted here.
        TaskUtils.postLazyTaskMain("key", () -> ran.add("kept"));
        // A different key is not affected and runs at 250 ms.
        TaskUtils.postLazyTaskMain("other", 50, () -> ran.add("other key"));
        idle(200);
        assertEquals(Collections.singletonList("other key"), ran);
        idle(150);
        assertEquals(Arrays.asList("other key", "kept"), ran);
        // Once run, the key is free: the next post runs too.
        TaskUtils.postLazyTaskMain("key", 10, () -> ran.add("again"));
        idle(20);
        assertEquals(Arrays.asList("other key", "kept", "again"), ran);

        List<String> global = Collections.synchronizedList(new ArrayList<>());
        TaskUtils.postLazyTaskGloble("g", 100, () -> global.add("replaced"));
        // Replaces the first global post and runs off the main thread; waitFor polls because that
        // thread does not follow the looper clock.
        TaskUtils.postLazyTaskGloble("g", 100, () -> global.add(TaskUtils.isMainThread() ? "main" : "background"));
        waitFor("the global lazy task", () -> !global.isEmpty());
        // Leaves 300 more ms in which a surviving first task would show up.
        idle(300);
        assertEquals(Collections.singletonList("background"), global);
    }

    @Test
    public void aSerialExecutorRunsItsTasksOneByOneInPostingOrderOffTheMainThread() {
        TaskExecutor executor = TaskUtils.createSerialExecutor("serial-test");
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 50; i++) {
            final int n = i;
            executor.post(() -> {
                onMain.add(TaskUtils.isMainThread());
                // Task 10 throws, and the executor must go on to task 11.
                if (n == 10) {
                    throw new IllegalStateException("a failing task");
                }
                // Sleeps of 0 to 2 ms vary the run times, so tasks that overlapped would likely
                // finish out of order.
                Thread.sleep(n % 3);
                ran.add(n);
            });
        }
        // 49 is the 50 tasks minus the failing one.
        waitFor("all tasks", () -> ran.size() == 49);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            if (i != 10) {
                expected.add(i);
            }
        }
        assertEquals(expected, ran);
        assertFalse(onMain.contains(true));
    }
}
