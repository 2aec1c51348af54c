/*
 * Static entry point: init sets the minimum level, tag and log directory, and each level method
 * drops messages below that level or with null input, routing the rest to one lazily built
 * LogProxy. Variants taking a Throwable append its stack trace to the text. The proxy is created
 * on the first message that passes the filter, so init must have set a non-empty directory by
 * then; a later init changes the level but not the tag or directory of a proxy already built.
 */
package com.up366.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * Defaults to ERROR, so before init only error calls pass the filter, and those then throw
     * because no directory is set.
     */
    private static LogLevel LOG_LEVEL = LogLevel.ERROR;
    private static String LOG_TAG = "Up366";
    private static String LOG_RELATIVE_PATH = null;
    private static LogProxy mLogProxy = null;

    public static void init(LogLevel logLevel, String logTag, String logRelativePath){
        LOG_LEVEL = logLevel;
        LOG_RELATIVE_PATH = logRelativePath;
        LOG_TAG = logTag;
    }

    /**
     * Synchronized so concurrent first calls build one proxy; calls rejected by the level check
     * never reach here, so they do not throw before init.
     */
    private synchronized static LogProxy getInstance(){
        if(LOG_RELATIVE_PATH == null || LOG_RELATIVE_PATH.length() == 0){
            throw new RuntimeException("Logger 尚未初始化...");
        }
        if(mLogProxy == null){
            ConsoleLogWriter consoleLogWriter = new ConsoleLogWriter(LOG_TAG);
            FileLogWriter fileLogWriter = new FileLogWriter(LOG_RELATIVE_PATH);
            mLogProxy = new LogProxy(fileLogWriter, consoleLogWriter);
        }
        return mLogProxy;
    }

    public static void verbose(String message){
        if(LOG_LEVEL.ordinal() <= LogLevel.VERBOSE.ordinal() && message != null) {
            getInstance().verbose(message);
        }
    }

    public static void debug(String message){
        // Levels compare by ordinal: after init with INFO (2), info, warn and error pass, while
        // debug fails since 2 <= 1 is false.
        if(LOG_LEVEL.ordinal() <= LogLevel.DEBUG.ordinal() && message != null) {
            getInstance().debug(message);
        }
    }

    public static void debug(String message, Throwable throwable){
        // The Throwable overloads log nothing when either argument is null, rather than falling
        // back to the message alone.
        if(LOG_LEVEL.ordinal() <= LogLevel.DEBUG.ordinal() && message != null && throwable != null) {
            String msg = combineLogMessageWithException(message, throwable);
            getInstance().debug(msg);
        }
    }

    public static void info(String message){
        if(LOG_LEVEL.ordinal() <= LogLevel.INFO.ordinal() && message != null) {
            getInstance().info(message);
        }
    }

    public static void info(String message, Throwable throwable){
        if(LOG_LEVEL.ordinal() <= LogLevel.INFO.ordinal() && message != null && throwable != null) {
            String msg = combineLogMessageWithException(message, throwable);
            getInstance().info(msg);
        }
    }

    public static void warn(String message){
        if(LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal() && message != null) {
            getInstance().warn(message);
        }
    }

    public static void warn(String message, Throwable throwable){
        if(LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal() && message != null && throwable != null) {
            String msg = combineLogMessageWithException(message, throwable);
            getInstance().warn(msg);
        }
    }

    public static void warn(Throwable throwable){
        if(LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal() && throwable != null) {
            // A throwable with no message still logs its stack trace, since the combining step
            // skips a null message.
            String msg = combineLogMessageWithException(throwable.getMessage(), throwable);
            getInstance().warn(msg);
        }
    }

    public static void error(String message){
        if(LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal() && message != null) {
            getInstance().error(message);
        }
    }

    public static void error(Throwable throwable){
        if(LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal() && throwable != null) {
            String msg = combineLogMessageWithException(throwable.getMessage(), throwable);
            getInstance().error(msg);
        }
    }

    public static void error(String message, Throwable throwable){
        if(LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal() && message != null && throwable != null) {
            String msg = combineLogMessageWithException(message, throwable);
            getInstance().error(msg);
        }
    }

    private static String combineLogMessageWithException(String message, Throwable t)
    {
        StringWriter sw = new StringWriter();
        // exceptions may carry no message
        if (message != null) {
            sw.write(message);
        }
        // The result is the message, a newline, then the full printStackTrace output, including
        // any causes.
        sw.write("\n");
        t.printStackTrace(new PrintWriter(sw));
        String msg = sw.toString();
        return msg;
    }
}
