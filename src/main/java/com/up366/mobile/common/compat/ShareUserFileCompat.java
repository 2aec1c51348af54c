/*
 * Zips chosen files from the app root path and opens the system share sheet for the archive. The
 * trigger text is SHAREFILE: followed by paths relative to the root, separated by semicolons.
 * Copying and zipping run on a background task between showing and dismissing the activity's
 * progress dialog, so the activity must be a BaseFragmentActivity.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;

import com.up366.common.FileUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.utils.AppFileUtils;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.IOException;

public class ShareUserFileCompat {
    public boolean handle(Activity activity, String options) {
        if (options == null || !options.startsWith("SHAREFILE:")) {
            return false;
        }
        // For example, SHAREFILE:logs;record.bin yields the entries logs and record.bin.
        String[] path = options.replace("SHAREFILE:", "").split(";");

        BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
        TaskUtils.postMainTask(baseActivity::showProgressDialog);

        String userFilePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "user");
        String zipPath = userFilePath + ".zip";

        TaskUtils.postGlobleTask(() -> {
            for (String p : path) {
                String src = FileUtilsUp.join(AppFileUtils.getAppRootPath(), p);
                String dist = FileUtilsUp.join(userFilePath, p);
                // An entry is skipped if its source does not resolve inside the root or its copy
                // would land outside the user folder; ../x is one such case.
                if (!isInside(AppFileUtils.getAppRootPath(), src) || !isInside(userFilePath, dist)) {
                    continue;
                }
                FileUtilsUp.copyFileOrDir(src, dist);
            }
            // When zipping fails the user folder stays, and the share sheet still opens for
            // zipPath.
            if (FileUtilsUp.zip(userFilePath, zipPath)) {
                FileUtilsUp.deleteDirOrFile(userFilePath);
            }
            TaskUtils.postMainTask(() -> {
                ((BaseFragmentActivity) activity).dismissProgressDialog();
                shareZip(activity, zipPath);
            });
        });

        return true;
    }

    /**
     * Compares canonical paths, so .. and links are resolved first. The added separator keeps a
     * sibling such as user2 from matching user, and any I/O error counts as outside.
     */
    private static boolean isInside(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void shareZip(Activity activity, String zipPath) {
        new Share2.Builder(activity).setContentType("*/*")
                .setShareFileUri(FileUtil.getFileUri(activity, "*/*", new File(zipPath))).setTitle("分享")
                .build().shareBySystem();
    }
}
