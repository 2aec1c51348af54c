package com.up366.mobile.common.compat;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;

import java.io.File;

public class CopyFileUtil {

    /**
     * Copies the files under srcDir into destDir, keeping the tree. Without overwrite, files that
     * already exist in destDir are left as they are.
     */
    public static void copyDirectory(String srcDir, String destDir, boolean overwrite) {
        File src = new File(srcDir);
        File[] files = src.listFiles();
        if (files == null) {
            Logger.warn("CopyFileUtil - copyDirectory - no directory : " + srcDir);
            return;
        }
        for (File file : files) {
            File target = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file.getPath(), target.getPath(), overwrite);
            } else if (overwrite || !target.exists()) {
                FileUtilsUp.copyFileOrDir(file, target);
            }
        }
    }
}
