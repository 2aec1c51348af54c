package com.up366.mobile.common.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.live.LivePlayActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows a break reminder after 30 minutes in the foreground, then again 30 minutes after each
 * reminder run ends.
 */
public class BreakReminderDialog {

    //用于判断当前是否处于后台
    static volatile boolean isInBackground = false;
    /**
     * When true, the reminder waits just as it does on the exercise, book study and live play
     * screens.
     */
    public static volatile boolean isInLiveRoomActivity = false;

    public static void init() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MyAppLifecycleListener());
    }

    /**
     * Stops a second dialog from stacking on the first. Only the dismiss listener clears it.
     */
    private static boolean isDialogShowing = false;

    private static void showDialog() {
        if (!Auth.isAuth()) {
            return;
        }
        if (isDialogShowing) {
            return;
        }
        // The dialog is built on whichever activity is current when this runs.
        View dialogLayout = LayoutInflater.from(GB.getCallBack().getCurrentActivity()).inflate(R.layout.break_reminder_dialog_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GB.getCallBack().getCurrentActivity(), R.style.Theme_AppCompat_Dialog);
        final AlertDialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A default ColorDrawable is transparent, so only the inflated layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        dialog.setView(dialogLayout);
        dialogLayout.findViewById(R.id.break_reminder_dissmiss_btn).setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
        dialog.setOnDismissListener(dialog1 -> {
            isDialogShowing = false;
        });
        isDialogShowing = true;
        dialog.show();
    }

    static Runnable reminderCallback = new Runnable() {
        @Override
        public void run() {
            // On the listed screens this run rechecks once a minute and gives up if the app has
            // gone to the background. Otherwise it posts the dialog once and ends. An interrupt is
            // only logged, and the loop then checks again.
            while (true) {
                try {
                    // Screens are matched by simple class name.
                    if (GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(ExerciseHtmlActivity.class.getSimpleName())
                            || GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(BookStudyActivity.class.getSimpleName())
                            || GB.getCallBack().getCurrentActivity().getClass().getSimpleName().equals(LivePlayActivity.class.getSimpleName())
                            || isInLiveRoomActivity) {//做题模式下不需要显示
                        if (!isInBackground) {
                            Thread.sleep(1000 * 60);
                            continue;
                        }
                        return;
                    }
                    TaskUtils.postMainTask(() -> {
                        showDialog();
                    });
                    return;
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
            }
        }
    };

    static class MyAppLifecycleListener implements LifecycleObserver {

        /**
         * There is a single worker thread, and a fixed delay is counted from the end of the
         * previous run. So a run waiting on a blocked screen pushes the next reminder back.
         */
        private static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardOldestPolicy());
        private static ScheduledFuture<?> scheduledFuture;

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onAppCreate() {
            //创建
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            //移动到前台
            scheduledFuture = executor.scheduleWithFixedDelay(reminderCallback, 30, 30, TimeUnit.MINUTES);
            isInBackground = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            //移动到后台
            scheduledFuture.cancel(true);
            isInBackground = true;
        }
    }
}
