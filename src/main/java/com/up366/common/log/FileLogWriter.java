/*
 * Appends log lines to one file per day under a given directory, doing all file work as tasks
 * posted to one executor from TaskUtils. The constructor queues a sweep that deletes files older
 * than ten days. Each logMessage formats on the caller's thread, then queues an append that opens,
 * or switches to, the file named for the current date. logFile and logFileName are read and
 * written only inside those queued tasks.
 */
package com.up366.common.log;

import android.text.format.Time;

import com.up366.common.FileUtilsUp;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogWriter{

    /**
     * Despite the name this is milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, ten days,
     * compared against File.lastModified.
     */
    private static final long   LOG_FILE_ALIVE_DAYS = 10 * 24 * 60 * 60 * 1000L;
    private static final String LOG_FILE_SUFFIX = ".log";
    /**
     * SimpleDateFormat is not thread-safe and format runs on each logging thread, so every thread
     * gets its own instance.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() { @Override protected SimpleDateFormat initialValue() {return new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");}};

    private final TaskExecutor  executor = TaskUtils.createSerialExecutor("FileLogger");

    private String  logRelativePath;
    private File    logFile = null;
    private String  logFileName = null;

    public FileLogWriter(String logRelativePath){
        this.logRelativePath = logRelativePath;
        cleanOldFiles();
    }

    /**
     * Year-month-day of the current local time plus ".log"; a change in this name is what switches
     * writing to a new file.
     */
    private String getLogFileName() {
        Time time = new Time();
        time.setToNow();
        String fileName = time.format("%Y-%m-%d") + LOG_FILE_SUFFIX;
        return fileName;
    }

    /**
     * An existing file for the day is kept and appended to; the parent directory is created only
     * when it is missing.
     */
    private void createLogFile() throws IOException {
        logFileName = getLogFileName();
        String logFilePath = FileUtilsUp.join(logRelativePath, logFileName);
        this.logFile = new File(logFilePath);
        if (!this.logFile.exists()) {
            if(!this.logFile.getParentFile().exists()){
                FileUtilsUp.mkdirParentDir(logFilePath);
            }
            this.logFile.createNewFile();
        }
    }

    private void cleanOldFiles() {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                File dir = new File(logRelativePath);
                if (!dir.exists()) {
                    return;
                }

                long now = System.currentTimeMillis();
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }

                for (File file : files) {
                    long lastModifiedTime = file.lastModified();
                    // Every entry in the directory is checked, not only .log files; anything
                    // unmodified for more than ten days is deleted.
                    if (now - lastModifiedTime > LOG_FILE_ALIVE_DAYS) {
                        file.delete();
                    }
                }
            }
        });
    }

    public void logMessage(long threadId, long logTime, int line, String fileName, LogLevel level, String message){
        final String msg = format(threadId, logTime, line, fileName, level, message);
        if(msg != null && msg.length() > 0){
            writToFile(msg);
        }
    }

    private void writToFile(final String msg){
        executor.post(new Task() {
            @Override
            public void run()  throws Exception{
                try {
                    // The first write opens the file; after that the date-based name is recomputed
                    // on every write, and a different name, meaning the day has changed, makes a
                    // new file.
                    if(logFile == null){
                        createLogFile();
                    }
                    else{
                        String fileName = getLogFileName();
                        if(!fileName.equalsIgnoreCase(logFileName)){
                            createLogFile();
                        }
                    }

                    if(logFile != null){
                        FileOutputStream fos = null;
                        try {
                            // Opened in append mode and closed after each line, so nothing stays
                            // open between writes; each line is UTF-8 with a trailing newline.
                            fos = new FileOutputStream(logFile, true);
                            fos.write((msg + "\n").getBytes("utf-8"));
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                }catch (Exception ex){
                    // Failures are printed and swallowed, so a write error never reaches the
                    // logging caller and later writes still try again.
                    ex.printStackTrace();
                }
            }
        });
    }

    public String format(long threadId, long logTime, int line, String fileName, LogLevel level, String fmt, Object... args) {
        String s = "log format error at com.up366.pad.common.log.FileLogFormatter (FileLogFormatter.java:53)";
        try
        {
            String levelStr = level.toString();
            String msg;
            if(args != null && args.length > 0)
                msg = String.format(fmt, args);
            else
                msg = fmt;

            String now = dateFormat.get().format(new Date(logTime));
            // Gives "<timestamp> [0x0000001f] [INFO ] - msg (Foo.java:42)" for thread id 31: the
            // id as eight hex digits, the level left-aligned in five characters.
            s = String.format(Locale.CHINA, "%s [0x%08x] [%-5s] - %s (%s:%d)", now, threadId, levelStr, msg, fileName, line);
        }catch(Exception ex){}

        return s;
    }
}
