/*
 * Turns ZipHelper's callback-style unzip into a plain call that either returns or throws.
 */
package com.up366.asecengine.utils;

import com.up366.common.download.ZipHelper;

import java.io.File;
import java.io.IOException;

/**
 * Unpacks an archive into a directory through ZipHelper, failing with an IOException.
 */
public class AsecZipUtils {

    public static void unZip(String zipPath, String destDir) throws IOException {
        // A one-element array, because the anonymous callback can only write to a final local. It
        // is read right after unzip returns, so only a success reported before that return counts.
        final boolean[] ok = {false};
        ZipHelper.unzip(zipPath, destDir, new ZipHelper.ZipCallback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // Both onFail and a missing onSuccess end up here as the same IOException.
        if (!ok[0]) {
            throw new IOException("解压失败：" + zipPath);
        }
    }

    public static void upZipFile(File zipFile, String destDir) throws IOException {
        unZip(zipFile.getPath(), destDir);
    }
}
