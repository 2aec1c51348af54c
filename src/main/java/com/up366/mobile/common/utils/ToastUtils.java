package com.up366.mobile.common.utils;

import android.widget.Toast;

import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class ToastUtils {

    public static void show(final String text) {
        TaskUtils.postMainTask(() -> Toast.makeText(GB.getCallBack().getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(final int resId) {
        show(GB.getCallBack().getApplicationContext().getString(resId));
    }
}
