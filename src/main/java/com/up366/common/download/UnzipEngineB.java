/*
 * Unpacks a downloaded archive next to its temp file and reports progress through
 * DownloadManager.updateDownloadInfo. The state is 3 while working, 4 with 100 percent on success
 * and 5 on any failure. Before unzipping it writes a check file with EncryptUtil. Afterwards it
 * verifies the folder holding the archive and records the file version. Once ZipHelper.unzip
 * returns, the temp archive is deleted whatever the outcome.
 */
package com.up366.common.download;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.utils.EncryptUtil;

import java.io.File;

/**
 * Unzip Manager
 */

public class UnzipEngineB {

    public static final String FILE_LIST = "filelist";
    public static final String CHECK_FILE = "checkFile";

    public void toUnzipFile(DownloadInfo downloadInfo) {
        // Only existence is checked; a corrupt archive fails later inside ZipHelper.
        if (!isValidZipFile(downloadInfo.getFileTempPath())) {
            removeAndRefreshUi(downloadInfo);
            return;
        }
        unCompressedFile(downloadInfo);
    }

    private void removeAndRefreshUi(DownloadInfo downloadInfo) {
        downloadInfo.setInfo("解压失败");
        refreshDataToFront(downloadInfo, 5, 0);
    }


    private boolean isValidZipFile(String zipfilePath) {
        File file = new File(zipfilePath);
        return file.exists();
    }

    /**
     * synchronized makes archives handled by the same instance unpack one at a time.
     */
    private synchronized void unCompressedFile(final DownloadInfo info) {
        final String filepath = info.getFileTempPath();
        // Drops the last extension, then any ".tem", so "/d/book.tem.zip" becomes "/d/book".
        final String unzipPath = filepath.substring(0, filepath.lastIndexOf(".")).replace(".tem", "");
        try {
            refreshDataToFront(info, 3, 0);
            // 生成校验文件.
            boolean result = false;
            // An Error from generateValid is logged and counts as a failed result instead of
            // propagating.
            try {
                result = EncryptUtil.generateValid(filepath);
            } catch (Error e) {
                Logger.error(e.getMessage(), e);
            }
            if (!result) {
                Logger.error("生成校验文件失败！");
                Logger.error(EncryptUtil.errMsg());
                removeAndRefreshUi(info);
                return;
            }

            ZipHelper.unzip(filepath, unzipPath, new ZipHelper.ZipCallback() {
                long curTime;
                int pending;

                @Override
                public void onProgress(int value) {
                    // Updates at most once every 300 ms, adding up the increments received in
                    // between, ignores zero totals, and stops once the percentage reaches 100.
                    // curTime starts at 0, so the first non-zero increment is sent at once.
                    pending += value;
                    if (info.getCompressPercent() != 100 && pending != 0
                            && curTime + 300 < System.currentTimeMillis()) {
                        curTime = System.currentTimeMillis();
                        refreshDataToFront(info, 3, info.getCompressPercent() + pending);
                        pending = 0;
                    }
                }

                @Override
                public void onSuccess() {
                    File file = new File(filepath);
                    // Verifies the directory holding the archive, not unzipPath. On failure the
                    // unpacked folder is deleted.
                    if (!EncryptUtil.valid(file.getParent())) {
                        Logger.error("解压文件校验失败！");
                        Logger.error(EncryptUtil.errMsg());
                        removeAndRefreshUi(info);
                        FileUtilsUp.deleteDirOrFile(unzipPath);
                        return;
                    }
                    FileUtilsUp.addFileVersion(unzipPath, info.getFileVersion());   //添加版本信息
                    refreshDataToFront(info, 4, 100);
                }

                @Override
                public void onFail() {
                    Logger.error("解压失败！");
                    info.setInfo("解压失败！");
                    removeAndRefreshUi(info);
                    FileUtilsUp.deleteDirOrFile(unzipPath);
                }
            });

        } catch (Exception e) {
            removeAndRefreshUi(info);
            Logger.error("unzip  path:  " + filepath, e);
        } finally {
            // ZipHelper.unzip calls its callbacks before returning, so the archive is removed only
            // after success or failure has been reported.
            FileUtilsUp.deleteDirOrFile(filepath);
        }
    }

    private void refreshDataToFront(DownloadInfo info, int state, int percent) {
        info.setState(state);
        // Caps the percent at 100, so 98 plus 5 pending becomes 100. Reaching 100 also stops
        // further onProgress updates.
        percent = percent >= 100 ? 100 : percent;
        info.setCompressPercent(percent);
        DownloadManager.getInstance().updateDownloadInfo(info);
    }

}
