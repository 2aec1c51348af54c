/*
 * Fans one log call out to the console writer and then the file writer, after expanding
 * printf-style arguments and capturing the calling thread id, the current time and the caller's
 * source file and line from the stack.
 */
package com.up366.common.log;

import android.util.Log;

class LogProxy
{
    private FileLogWriter mFileLogWriter;
    private ConsoleLogWriter mConsoleLogWriter;

    LogProxy(FileLogWriter fileLogWriter, ConsoleLogWriter consoleLogWriter) {
        mFileLogWriter = fileLogWriter;
        mConsoleLogWriter = consoleLogWriter;
    }

    void verbose(String fmt, Object... args)
    {
        internalLogMessage(System.currentTimeMillis(), LogLevel.VERBOSE, fmt, args);
    }

    void debug(String fmt, Object... args)
    {
        internalLogMessage(System.currentTimeMillis(), LogLevel.DEBUG, fmt, args);
    }

    void info(String fmt, Object... args)
    {
        internalLogMessage(System.currentTimeMillis(), LogLevel.INFO, fmt, args);
    }

    void warn(String fmt, Object... args)
    {
        internalLogMessage(System.currentTimeMillis(), LogLevel.WARN, fmt, args);
    }

    void error(String fmt, Object... args)
    {
        internalLogMessage(System.currentTimeMillis(), LogLevel.ERROR, fmt, args);
    }

    private void internalLogMessage(long logTime, LogLevel level, String fmt, Object... args)
    {
        // Both helpers read frame 6, which assumes a fixed depth: a public Logger method, one of
        // the level methods here, this method and the helper itself, above the frames of
        // getStackTrace; adding or removing a wrapper layer shifts the reported position.
        int line = getCallerLineNumber();
        String fileName = getCallerFilename();
        long threadId = Thread.currentThread().getId();
        logMessage(threadId, logTime, level, line, fileName, fmt, args);
    }

    private void logMessage(long threadId, long logTime, LogLevel level, int line, String fileName, String fmt, Object...args){
        try {
            String msg = null;
            if (args != null && args.length > 0)
                msg = String.format(fmt, args);
            else
                msg = fmt;

            // Empty text is dropped; a null fmt with no args throws here and, like a bad format,
            // is caught and sent to logcat under "LogUtils" instead.
            if (msg.length() > 0)
            {
                mConsoleLogWriter.logMessage(threadId, logTime, line, fileName, level, msg);
                mFileLogWriter.logMessage(threadId, logTime, line, fileName, level, msg);
            }
        }catch(Exception ex){
            Log.e("LogUtils", ex.getMessage(), ex);
        }
    }

    private int getCallerLineNumber()
    {
        return Thread.currentThread().getStackTrace()[6].getLineNumber();
    }

    private String getCallerFilename()
    {
        return Thread.currentThread().getStackTrace()[6].getFileName();
    }
}
