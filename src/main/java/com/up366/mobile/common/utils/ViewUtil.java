/*
 * Small helpers for Android views: batch setters for visibility and enabled state, a one-second
 * click debounce, and a touch listener that lifts a view by animating its translationZ.
 */
package com.up366.mobile.common.utils;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class ViewUtil {
    /**
     * Each varargs helper applies one setting to every view passed, in order; a null entry throws
     * NullPointerException.
     */
    public static void visible(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void invisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void gone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void enable(View... views) {
        for (View view : views) {
            view.setEnabled(true);
        }
    }

    public static void disable(View... views) {
        for (View v : views) {
            v.setEnabled(false);
        }
    }

    public static void clearAnim(View... views) {
        for (View v : views) {
            v.clearAnimation();
        }
    }

    /**
     * Disables the view at once and re-enables it one second later on the main thread, so taps
     * within that second are ignored.
     */
    public static void clickView(final View view) {
        view.setEnabled(false);
        TaskUtils.postMainTaskDelay(1000, new Task() {
            @Override
            public void run() throws Exception {
                view.setEnabled(true);
            }
        });
    }

    /**
     * A press raises translationZ to 16 over 150 ms with deceleration; release or cancel lowers it
     * back to 0 with acceleration. Returning false leaves the event to the view's own click and
     * touch handling.
     */
    public static View.OnTouchListener getTouchTranslationZFeedBack() {
        return (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ObjectAnimator upAnim = ObjectAnimator.ofFloat(v, "translationZ", 16.0F);
                    upAnim.setDuration(150);
                    upAnim.setInterpolator(new DecelerateInterpolator());
                    upAnim.start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    ObjectAnimator downAnim = ObjectAnimator.ofFloat(v, "translationZ", 0);
                    downAnim.setDuration(150);
                    downAnim.setInterpolator(new AccelerateInterpolator());
                    downAnim.start();
                    break;
            }
            return false;
        };
    }
}
