/*
 * Tests the rest reminder that comes after half an hour in the foreground. The lifecycle listener
 * schedules a future when the app moves to the foreground and cancels it when the app moves to the
 * background, and the test reads that future through reflection. remind runs the reminder callback
 * at once on a new thread instead of waiting half an hour. With a login and a screen open, the
 * reminder dialog shows and its button closes it. With no login, or with an exercise screen
 * current while the app is in the background, no dialog appears.
 */
package com.up366.mobile.common.views;

import android.app.Dialog;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BreakReminderDialogTest extends AppTestBase {

    /**
     * Finds a showing dialog that holds the dismiss button, or returns null.
     */
    private static Dialog reminder() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.break_reminder_dissmiss_btn) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The reminder's run, on its own thread as its timer runs it. */
    private static void remind() throws InterruptedException {
        Thread timer = new Thread(BreakReminderDialog.reminderCallback);
        timer.start();
        // join(5000) limits the wait to five seconds, so a stuck callback cannot hang the test.
        timer.join(5000);
    }

    @Test
    public void halfAnHourInFrontRemindsTheUserToRest() throws Exception {
        BreakReminderDialog.MyAppLifecycleListener lifecycle = new BreakReminderDialog.MyAppLifecycleListener();
        // get(null) works only on a static field, so scheduledFuture is static and is shared
        // across listener instances.
        Field next = BreakReminderDialog.MyAppLifecycleListener.class.getDeclaredField("scheduledFuture");
        next.setAccessible(true);
        lifecycle.onMoveToForeground();
        long due = ((ScheduledFuture<?>) next.get(null)).getDelay(TimeUnit.SECONDS);
        // The delay is read in whole seconds after a moment has already passed, so the check
        // accepts 1741 to 1800 seconds, just under 30 minutes.
        assertTrue(String.valueOf(due), due > 29 * 60 && due <= 30 * 60);
        lifecycle.onMoveToBackground();
        // Moving to the background cancels the same future that the field still holds.
        assertTrue(((ScheduledFuture<?>) next.get(null)).isCancelled());

        loginAs("teacher", "teach123");
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        remind();
        waitFor("the reminder", () -> reminder() != null);
        assertTrue(texts(reminder().getWindow().getDecorView()).contains("你已经连续使用30分钟了，\n休息一下，保护眼睛吧。"));
        reminder().findViewById(R.id.break_reminder_dissmiss_btn).performClick();
        waitFor("the reminder to close", () -> reminder() == null);
    }

    @Test
    public void noReminderWhileLoggedOutOrDuringAnExerciseLeftInTheBackground() throws Exception {
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        // The first run has no login, so it must not show a reminder.
        remind();
        loginAs("teacher", "teach123");
        // The flag is static and is reset right after the run below, so later tests do not see the
        // app as being in the background.
        BreakReminderDialog.isInBackground = true;
        Up366Application.setCurrentActivity(Robolectric.buildActivity(ExerciseHtmlActivity.class).get());
        remind();
        BreakReminderDialog.isInBackground = false;
        // This wait is true at once and is labelled for an idle main thread; it gives anything the
        // two runs posted a chance to show before the test asserts that nothing did.
        waitFor("the main thread to be idle", () -> true);
        assertNull(reminder());
    }
}
