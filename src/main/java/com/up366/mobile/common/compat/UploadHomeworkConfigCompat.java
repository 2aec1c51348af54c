/*
 * Saves text from the trigger message into exercise.cfg under the app root path and uploads that
 * file with AliFileMgr under the key exercise_html. Success or failure is reported in a dialog
 * posted to the main thread.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.FileUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

public class UploadHomeworkConfigCompat {
    public boolean handle(Activity activity, String content) {
        if (content.startsWith("uploadHomeworkConfig")) {
            // Keeps everything after the first dash, so uploadHomeworkConfig-a-b saves a-b.
            String url = content.split("-", 2)[1];
            String path = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise.cfg");
            FileUtilsUp.saveContentToFile(path, url);
            AliFileMgr.uploadFile(path, "exercise_html", new AliFileOSSPrgoressCallBack() {
                @Override
                public void onSuccess(PutObjectRequest request) {
                    TaskUtils.postMainTask(() -> new AlertDialog.Builder(activity)
                            .setTitle("提示").setMessage("上传成功！！").setPositiveButton("确定", null).show());
                }

                @Override
                public void onFailure(PutObjectRequest request, int errorCode, String errorMessage) {
                    TaskUtils.postMainTask(() -> new AlertDialog.Builder(activity)
                            .setTitle("提示").setMessage("上传失败！！").setPositiveButton("确定", null).show());
                }

                // Progress is ignored; only the final result is shown.
                @Override
                public void onProgress(PutObjectRequest objectKey, long currentSize, long totalSize) {

                }
            });
            return true;
        }
        return false;
    }
}
