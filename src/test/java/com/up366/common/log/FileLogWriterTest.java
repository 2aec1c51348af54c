/*
 * Checks the file log writer through Logger. Lines go to one dated file in the app's log
 * directory, a warning's stack trace follows its line, and lines below the app's level are
 * dropped. A newly built writer deletes files that have not been modified for more than ten days.
 * Both tests poll with waitFor because writing and deleting are not finished when the call
 * returns.
 */
package com.up366.common.log;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.common.utils.AppFileUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileLogWriterTest extends AppTestBase {

    @Test
    public void theAppsLogLinesGoToTheFileOfTheDay() {
        Logger.info("first line");
        Logger.warn("second line", new IllegalStateException("what went wrong"));
        Logger.debug("below the app's level");
        // One file a day, named by the date on the device's clock.
        File dir = new File(AppFileUtils.getLogPath());
        // Waits for exactly one file whose text includes the warning's exception message.
        waitFor("the second line", () -> dir.list() != null && dir.list().length == 1
                && String.valueOf(FileUtilsUp.getFileContent(dir.listFiles()[0].getPath())).contains("what went wrong"));
        assertTrue(dir.list()[0], dir.list()[0].matches("\\d{4}-\\d{2}-\\d{2}\\.log"));
        String log = FileUtilsUp.getFileContent(dir.listFiles()[0].getPath());
        assertTrue(log, log.contains("[INFO ] - first line"));
        // Fails if the warning line and its trace are missing (indexOf gives -1) or come before
        // the info line.
        assertTrue(log, log.indexOf("[WARN ] - second line\njava.lang.IllegalStateException: what went wrong") > log.indexOf("first line"));
        assertFalse(log, log.contains("below the app's level"));
    }

    @Test
    public void filesUnchangedForMoreThanTenDaysAreDeletedWhenTheWriterStarts() throws Exception {
        File dir = new File(AppFileUtils.getAppRootPath(), "oldLogs");
        File old = new File(dir, "2000-01-01.log");
        File recent = new File(dir, "2000-01-02.log");
        FileUtilsUp.saveContentToFile(old.getPath(), "old");
        FileUtilsUp.saveContentToFile(recent.getPath(), "recent");
        // One day in milliseconds: 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        // At 11 days the file is past the ten-day limit; at 9 days the other one is not.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 11 * day));
        assertTrue(recent.setLastModified(System.currentTimeMillis() - 9 * day));
        // Only constructing the writer starts the cleanup.
        new FileLogWriter(dir.getPath());
        waitFor("the old file to go", () -> !old.exists());
        assertTrue(recent.exists());
    }
}
