/*
 * Wraps the default SharedPreferences of the application context, fetched anew on each call
 * through sp(); every getter falls back to the given default when the key is absent.
 */
package com.up366.mobile.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.up366.common.global.GB;

/**
 * The app's SharedPreferences. The put methods apply in the background; the *Sync ones commit
 * before they return. Text values (user and login records, JSON) share the store with the rest.
 */
public class PreferenceUtils {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(GB.getCallBack().getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk later, so readers in this process see
        // the value immediately, but a crash before the write can lose it.
        sp().edit().putString(key, value).apply();
    }

    public static void putStringSync(String key, String value) {
        // commit() blocks the calling thread until the value is on disk, so a caller that must not
        // lose it pays for the wait.
        sp().edit().putString(key, value).commit();
    }

    public static String getText(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putText(String key, String value) {
        putString(key, value);
    }

    public static void putTextSync(String key, String value) {
        putStringSync(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
