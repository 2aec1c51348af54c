/*
 * Streams a zip archive entry by entry, reading names as GBK, and writes each file or directory
 * under saveFileDir. Every entry yields a progress tick. Any entry whose path leaves the target
 * directory aborts the run. The callback gets onSuccess after the last entry, or onFail on any
 * exception.
 */
package com.up366.common.download;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * 用来解压zip文件, 依赖apache commons-compress.
 */

public class ZipHelper {

    public static void unzip(String zipFilePath, String saveFileDir, ZipCallback callback) {
        File file = new File(saveFileDir);
        FileUtilsUp.mkdirsForDirectory(file);
        InputStream is = null;
        ZipArchiveInputStream zais = null;
        try {
            // The canonical form resolves "..", so the containment test below compares real paths.
            String basePath = file.getCanonicalPath();
            is = new FileInputStream(zipFilePath);
            zais = new ZipArchiveInputStream(is, "gbk");
            ArchiveEntry archiveEntry;
            OutputStream os = null;
            int len;
            byte[] buffer = new byte[2048];
            Random random = new Random();
            while ((archiveEntry = zais.getNextEntry()) != null) {
                // On average one entry in three reports 1 and the rest report 0, so the increment
                // only loosely tracks the entry count.
                callback.onProgress(random.nextInt(3) == 2 ? 1 : 0);
                String entryFileName = archiveEntry.getName();
                File entryFile = new File(saveFileDir + File.separator + entryFileName);
                // With saveFileDir "/data/book", an entry "x/../../evil" resolves to "/data/evil",
                // outside the base. It is rejected, and the run ends in onFail.
                if (entryFileName.contains("../") || !isInsideDir(basePath, entryFile.getCanonicalPath())) {
                    throw new IllegalStateException("压缩包中文件名包含相对路径：" + entryFileName + " zip:" + zipFilePath);
                }
                try {
                    FileUtilsUp.mkdirParentDir(entryFile);
                    if (entryFileName.endsWith("/")) {
                        entryFile.mkdirs();
                    } else {
                        os = new BufferedOutputStream(new FileOutputStream(entryFile));
                        while ((len = zais.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    Logger.error("excpetion path:" + zipFilePath, e);
                    // Wrapped so that the outer catch reports it through onFail.
                    throw new RuntimeException(e);
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail();
            Logger.error("excpetion path:" + zipFilePath, e);
        } finally {
            // closeQuietly ignores null and close errors, so this also runs when opening the file
            // failed.
            IOUtils.closeQuietly(zais);
            IOUtils.closeQuietly(is);
        }
    }

    private static boolean isInsideDir(String basePath, String entryPath) {
        if (entryPath.equals(basePath)) {
            return true;
        }
        // Appending the separator keeps "/data/bookX/f" from counting as inside "/data/book".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return entryPath.startsWith(prefix);
    }

    public interface ZipCallback {
        void onSuccess();

        void onFail();

        void onProgress(int increase);
    }
}
