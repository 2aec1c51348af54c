/*
 * Writes a 1024-byte zero-filled valid.bin marker into each flipbook directory and each directory
 * directly under it, into each homework directory, and into the exercise root. compat runs the
 * whole pass on a global background task, and the handling flag skips a pass that starts while
 * another is running. handle is the trigger: it starts compat and shows a notice only when the
 * given content, trimmed, equals a fixed hex string.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 在书本、章节、作业及练习资源目录下生成 valid.bin 文件
 */
public class ValidZipFileCompat {

    /**
     * Set for the length of one pass and cleared in finally, so a failed pass does not block later
     * ones.
     */
    volatile boolean handling = false;

    public void compat() {
        Logger.debug("into compat ------------");
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                if(handling)
                    return ;
                handling = true;
                // Any exception stops the remaining steps of this pass and is logged instead of
                // leaving the task. IOExceptions from single files are caught inside
                // generateEmptyFile and do not stop the pass.
                try {
                    generateValidFileInBook();
                    generateValidFileInHomework();
                    generateValidFileInHomeworkResource();
                    Logger.info("generateValid - over!");
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                } finally {
                    handling = false;
                }
            }
        });
    }

    private void generateValidFileInHomeworkResource() {
        String rootDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise");
        generateEmptyFile(rootDir);
    }

    private void generateValidFileInHomework() {
        String bookDir = AppFileUtils.getHomeworkDir();
        // listFiles returns null when the directory is missing or unreadable, so that case writes
        // nothing.
        File[] files = new File(bookDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    generateEmptyFile(file.getPath());
                }
            }
        }
    }

    private void generateValidFileInBook() {
        String bookDir = AppFileUtils.getFilpbookDir();
        File[] files = new File(bookDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    generateEmptyFile(file.getPath());
                    // Books get markers at two levels: the book directory itself, then each of its
                    // immediate subdirectories.
                    generateValidFileInChapter(file.getPath());
                }
            }
        }
    }

    private void generateValidFileInChapter(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    generateEmptyFile(file.getPath());
                }
            }
        }
    }


    private void generateEmptyFile(String path) {
        File file = null;
        FileOutputStream os = null;
        try {
            file = new File(path + "/valid.bin");
            // The parent directory is created first, so a path that does not exist yet still gets
            // a marker. The old valid.bin is then deleted before the new one is written.
            FileUtilsUp.mkdirParentDir(file);
            FileUtilsUp.deleteDirOrFile(file.getAbsolutePath());
            os = new FileOutputStream(file);
            // A new byte array is zero-filled, so a successful write leaves exactly 1024 zero
            // bytes.
            os.write(new byte[1024]);
            os.flush();
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } finally {
            IOUtils.close(os);
        }
    }

    public boolean handle(Activity activity, String content) {
        // Only an exact match after trimming starts the pass. Null or empty content returns false
        // without doing any work.
        if (!StringUtils.isEmptyOrNull(content) && "6988eea4d84bcf543b6f9e2c79de2513c5fcd54edd6c171f651a2d910941afcc".equals(content.trim())) {
            compat();
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("知道了，这是测试手机！").setPositiveButton("确定",null).show();
            // Returning true tells the caller that the content was consumed here.
            return true;
        }
        return false;
    }
}
