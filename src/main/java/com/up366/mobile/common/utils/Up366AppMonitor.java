/*
 * Forwards page and event tracking to MobclickAgent: activities report a named page and also the
 * session resume and pause, fragments report only the named page, and events are reported by their
 * id with the application context.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.up366.common.global.GB;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.event.CustomEvent;

/**
 * Usage statistics: page views of activities and fragments (by class name) and the tracked entry
 * points of CustomEvent.
 */
public class Up366AppMonitor {

    public static void onActivityResume(Activity activity) {
        // Start and end are paired by name, so the simple class name used here must match the one
        // used in onActivityPause.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(activity);
    }

    public static void onFragmentResume(BaseFragment fragment) {
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void onFragmentPause(BaseFragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    public static void onEvent(CustomEvent event) {
        MobclickAgent.onEvent(GB.getCallBack().getApplicationContext(), event.getId());
    }
}
