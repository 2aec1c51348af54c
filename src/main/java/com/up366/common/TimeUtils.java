package com.up366.common;

import com.up366.common.global.GB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time on the server's clock (the device clock plus the offset the app measured against the
 * server) and date formatting.
 */
public class TimeUtils {

    public static long getCurrentNtpTimeInMillisecond() {
        return System.currentTimeMillis() + GB.getCallBack().getNtpDiffTime();
    }

    public static int getCurrentNtpTimeInSecond() {
        return (int) (getCurrentNtpTimeInMillisecond() / 1000);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return formatTime(new Date(timeMillis), pattern);
    }

    public static String formatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
