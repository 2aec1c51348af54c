/*
 * Exports the app's internal databases, shared preferences, logs and the answers.bin and
 * record.bin files as one zip, and offers it through the system share sheet. handle acts only when
 * the trimmed message equals a fixed hex string. It then runs compat on a background task, which
 * builds the archive with getZipFile and posts the share intent back to the main thread. The
 * activity passed to handle is kept in a field so alert can show dialogs from either thread, and
 * any exception during the export is shown in a dialog and logged.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.io.IOException;

public class CopyAppDataToSdcardCompat {
    private Activity activity;

    /**
     * Returns true when the message was the trigger and the export has started, and false
     * otherwise so the caller can try other handlers.
     */
    public boolean handle(Activity activity, String msg) {
        this.activity = activity;
        if (!StringUtils.isEmptyOrNull(msg) && "13aa4ee984c933b9b105ff250d00e40645ecb18aa5877a9f96d6c3ddc2c024c0".equals(msg.trim())) {
            alert("开始导出");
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
        // getZipFile deletes a failed archive, so a missing file here means zipping failed.
        File zipFile = getZipFile();
        if (!zipFile.exists()) {
            throw new IOException("数据压缩失败");
        }
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                //调起系统发送数据
                Intent imageIntent = new Intent(Intent.ACTION_SEND);
                imageIntent.setType("*/*");
                // The archive is attached as a plain file Uri built from its path.
                imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
                GB.getCallBack().getCurrentActivity().startActivity(Intent.createChooser(imageIntent, "分享"));
                Logger.info("TAG - 2017/12/25 - CopyAppDataToSdcardCompat - 222222222");
                alert("数据导出成功！");
            }
        });
    }

    /**
     * 将数据库、配置、日志及answers.bin、record.bin复制后打成压缩包
     *
     * @return 压缩包文件
     */
    public static File getZipFile() {
        // Everything is first copied into a staging folder, and the archive is written beside it:
        // with root R the folder is R/app and the archive R/app.zip.
        String filePath = AppFileUtils.getAppRootPath() + File.separator + "app";
        String filePathDB = filePath + File.separator + "databases";
        String filePathSP = filePath + File.separator + "shared_prefs";
        String zipPath = filePath + ".zip";

        //-------------------app内置的文件夹---------------------------
        String appFilePath = GB.getCallBack().getCurrentActivity().getFilesDir().getParent() + "/databases";
        String appFilePath2 = GB.getCallBack().getCurrentActivity().getFilesDir().getParent() + "/shared_prefs";
        //---------------answers.bin和record.bin文件-------------------
        String answersBin = AppFileUtils.getAppRootPath() + File.separator + "answers.bin";
        String filePathAB = filePath + File.separator + "answers.bin";
        String recordBin = AppFileUtils.getAppRootPath() + File.separator + "record.bin";
        String filePathRB = filePath + File.separator + "record.bin";
        //app内置文件夹下的数据库文件databases
        //app内置文件夹下的配置消息文件shared_prefs
        CopyFileUtil.copyDirectory(appFilePath, filePathDB, true);
        CopyFileUtil.copyDirectory(appFilePath2, filePathSP, true);
        //日志logs，拷贝一份
        CopyFileUtil.copyDirectory(AppFileUtils.getAppRootPath() + File.separator + "logs", filePath + File.separator + "logs", true);
        //answers.bin和record.bin，拷贝过来
        FileUtilsUp.copyFileOrDir(answersBin, filePathAB);
        FileUtilsUp.copyFileOrDir(recordBin, filePathRB);
        // On success the staging folder is removed. On failure the partial archive is removed and
        // the staging folder is left, so the returned File does not exist.
        boolean zipped = FileUtilsUp.zip(filePath, zipPath);
        if (zipped) {
            FileUtilsUp.deleteDirOrFile(filePath);
        } else {
            FileUtilsUp.deleteDirOrFile(zipPath);
        }
        return new File(zipPath);
    }

    /**
     * Posts to the main thread because it is also called from the background export task.
     */
    private void alert(String msg) {
        TaskUtils.postMainTask(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .show();
        });
    }
}
