package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK. Analytics is not rebuilt: the page, session and event
 * calls record nothing.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
