/*
 * Finds the current process's name by matching its pid against ActivityManager's list of running
 * app processes.
 */
package com.up366.mobile.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class ProcessUtils {
    public static String getAppProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            // Returns null when no entry matches or when anything throws, including a null process
            // list, which fails inside the outer try.
            for (ActivityManager.RunningAppProcessInfo info : list) {
                try {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
