package com.up366.mobile.common.utils;

import com.up366.common.TimeUtils;
import com.up366.mobile.course.homework.HomeworkInfo;

import java.util.Calendar;

/**
 * Date texts of the app screens. Times are in milliseconds and compared with the NTP clock.
 */
public class TimeUtilsApp {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * When something was posted: "刚刚", "5分钟前", "3小时前", then the date.
     */
    public static String getCreateTime(long time) {
        long now = TimeUtils.getCurrentNtpTimeInMillisecond();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int thisYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time);
        if (cal.get(Calendar.YEAR) == thisYear) {
            return TimeUtils.formatTime(time, "MM-dd HH:mm");
        }
        return TimeUtils.formatTime(time, "yyyy-MM-dd HH:mm");
    }

    public static String getEndTime(long time) {
        return "截止时间：" + TimeUtils.formatTime(time, "MM-dd HH:mm");
    }

    /**
     * "0" when there is no time, so the caller can fall back to another one.
     */
    public static String getSubmitTime(long time) {
        if (time <= 0) {
            return "0";
        }
        return "提交时间：" + TimeUtils.formatTime(time, "MM-dd HH:mm");
    }

    /**
     * The deadline of a homework not yet done.
     */
    public static String getOutdate(HomeworkInfo info) {
        if (info.getEndTime() <= 0) {
            return "无截止时间";
        }
        if (judgeIfOutDate(info) < 0) {
            return "已截止：" + TimeUtils.formatTime(info.getEndTime(), "MM-dd HH:mm");
        }
        return "截止时间：" + TimeUtils.formatTime(info.getEndTime(), "MM-dd HH:mm");
    }

    /**
     * -1 when the homework's end time has passed, 0 when it has none, 1 while it is open.
     */
    public static int judgeIfOutDate(HomeworkInfo info) {
        long endTime = info.getEndTime();
        if (endTime <= 0) {
            return 0;
        }
        return TimeUtils.getCurrentNtpTimeInMillisecond() > endTime ? -1 : 1;
    }
}
