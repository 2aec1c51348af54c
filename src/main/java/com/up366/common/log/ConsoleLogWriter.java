/*
 * Sends formatted log text to Android's logcat under one fixed tag, choosing the logcat priority
 * from the LogLevel and appending the caller's file and line.
 */
package com.up366.common.log;

import android.util.Log;

public class ConsoleLogWriter{

    private final String tag;

    public ConsoleLogWriter(String tag) {
        this.tag = tag;
    }

    /**
     * VERBOSE and any level not matched above go to Log.v; the message first gets its source
     * position appended by format.
     */
    public void logMessage(long threadId, long logTime, int line, String fileName, LogLevel level, String message) {
        String finalMessage = format(threadId, logTime, line, fileName, level, message);
        switch (level) {
            case DEBUG:
                Log.d(tag, finalMessage);
                break;
            case INFO:
                Log.i(tag, finalMessage);
                break;
            case WARN:
                Log.w(tag, finalMessage);
                break;
            case ERROR:
                Log.e(tag, finalMessage);
                break;
            case VERBOSE:
            default:
                Log.v(tag, finalMessage);
                break;
        }
    }

    public String format(long threadId, long logTime, int line, String fileName, LogLevel level, String fmt, Object... args) {
        String s = "log format error at com.up366.pad.common.log.ConsoleLogFormatter (ConsoleLogFormatter.java:15)";
        try
        {
            String msg;
            if(args != null && args.length > 0)
                msg = String.format(fmt, args);
            else
                msg = fmt;

            s = String.format("%s (%s:%d)", msg, fileName, line);
        }catch(Exception ex){}

        return s;
    }
}
