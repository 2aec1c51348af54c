/*
 * Restores data exported as app.zip. When the trimmed url equals a fixed hex string, a background
 * task unzips app.zip from the app root path into that root, then copies its app/databases and
 * app/shared_prefs folders over the app's private ones. Start, success and error messages are
 * shown as dialogs on the main thread, using the activity stored by handle.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.up366.asecengine.utils.AsecZipUtils;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.io.IOException;

public class CopyUserAppDataCompat {
    private Activity activity;

    public boolean handle(Activity activity, String url) {
        this.activity = activity;
        if (!StringUtils.isEmptyOrNull(url) && "7095600fd54d12b781dc7fb56bd8c6095ba38bf00c59468b38112db6b36c5ede".equals(url.trim())) {
            alert("开始导入");
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    try {
                        compat();
                    } catch (Exception e) {
                        alert(e.getMessage());
                        Logger.error(e.getMessage(), e);
                    }
                }
            });


            return true;
        }
        return false;
    }

    private void compat() throws IOException {
        String zipPath = AppFileUtils.getAppRootPath() + "/app.zip";
        File zipFile = new File(zipPath);
        // Unpacking into the root is what produces the app folder that the copies below read from.
        AsecZipUtils.upZipFile(zipFile, AppFileUtils.getAppRootPath());

        // Only the parents are used: the database file's parent is the databases folder and its
        // parent is the app data directory, so the name passed in does not matter.
        String rootPath = activity.getDatabasePath("abc").getParentFile().getParentFile().getPath();
        CopyFileUtil.copyDirectory(AppFileUtils.getAppRootPath() + "/app/databases", rootPath + "/databases/", true);
        CopyFileUtil.copyDirectory(AppFileUtils.getAppRootPath() + "/app/shared_prefs", rootPath + "/shared_prefs/", true);

        // Reached only if no step threw; otherwise handle's task shows the exception message
        // instead.
        alert("数据导入成功！");
    }

    private void alert(final String msg) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
