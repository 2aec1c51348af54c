/*
 * Uploads the recorded oral answer for one object id. handle reads the id from the trigger message
 * and finds its JSON record in record.bin. uploadOralData then zips the record's wav file, its
 * listed net files and record.bin itself, and uploads the archive from a background task. One
 * BaseDialog field is reused for every stage: showUploadDialog creates it and the progress and
 * success callbacks refill it. A failure swaps in an error layout whose retry button restarts the
 * upload with the record kept in uploadObj.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.ByteUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ZipStringUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;
import java.io.FileInputStream;

public class UploadOralResultCompat {

    /**
     * Created fresh by each showUploadDialog call and reused by the upload callbacks.
     */
    private BaseDialog dialog;
    /**
     * The record of the latest upload, kept so the retry button can resend it.
     */
    private JSONObject uploadObj;

    public boolean handle(Activity activity, String content) {

        // Returns true for any uploadOralResult message, even when no record is found, so other
        // handlers are not tried.
        if (!content.startsWith("uploadOralResult")) {
            return false;
        }

        // Only the text between the first and second dash is used as the id.
        String objectId = content.split("-")[1];
        String recordBin = AppFileUtils.getAppRootPath() + File.separator + "record.bin";
        JSONObject jsObj = findRecordObj(objectId, recordBin);
        if (jsObj == null) {
            ToastUtils.show("未找到数据");
            return true;
        }
        uploadOralData(jsObj);


        return true;
    }

    /**
     * Scans the whole file and returns the last record whose app_object_id equals objectId.
     * Returns null if the file is missing, nothing matches, or reading fails before a match.
     */
    private JSONObject findRecordObj(String objectId, String path) {
        if (!FileUtilsUp.isFileExists(path)) {
            return null;
        }
        FileInputStream in = null;
        JSONObject object = null;
        try {
            in = new FileInputStream(path);
            // 每条记录：4字节长度 + gzip压缩的json
            byte[] sizeBuff = new byte[4];
            while (true) {
                // The loop stops at end of file, where read returns -1, or when a single read
                // returns fewer bytes than the record length.
                int len = in.read(sizeBuff);
                if (len <= 0) {
                    Logger.error("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - len < 0");
                    break;
                }
                int size = Hex.byteArrayToInt(sizeBuff, 0);
                byte[] buffer = new byte[size];
                len = in.read(buffer);
                if (len != size) {
                    Logger.error("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - len:" + len + " size:" + size);
                    break;
                }
                String json = new String(ZipStringUtils.gunzip(buffer));
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject != null) {
                    Object appObjectId = jsonObject.get("app_object_id");
                    Logger.info("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - appObjectId:" + appObjectId);
                    // There is no break on a match, so a later record with the same id replaces an
                    // earlier one.
                    if (objectId.equals(appObjectId)) {
                        object = jsonObject;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("TAG - 2018/7/13 - UploadOralResultCompat - findRecordObj - ", e);
        } finally {
            IOUtils.close(in);
        }
        return object;
    }

    /**
     * Stages copies in an oralUpload folder under the root and returns the path of oralUpload.zip
     * beside it. The folder is deleted only when zipping succeeds.
     */
    private static String getZipFile(String wavPath, String[] netFiles) {
        String filePath = AppFileUtils.getAppRootPath() + File.separator + "oralUpload";

        final String recordBin = AppFileUtils.getAppRootPath() + File.separator + "record.bin";


        String wav = FileUtilsUp.join(filePath, new File(wavPath).getName());

        final String zipPath = filePath + ".zip";

        FileUtilsUp.copyFileOrDir(wavPath, wav);
        FileUtilsUp.copyFileOrDir(recordBin, FileUtilsUp.join(filePath, "record.bin"));

        // Each net file is copied under its bare file name, so two files with the same name
        // overwrite each other.
        for (String netfile : netFiles) {
            File file = new File(netfile);
            File target = new File(FileUtilsUp.join(filePath, file.getName()));
            FileUtilsUp.copyFileOrDir(file, target);
        }
        boolean zipped = FileUtilsUp.zip(filePath, zipPath);
        if (zipped) {
            //删除原文件夹
            FileUtilsUp.deleteDirOrFile(filePath);
        }
        return zipPath;
    }

    private void uploadOralData(JSONObject jsonObject) {
        uploadObj = jsonObject;
        showUploadDialog();
        TaskUtils.postGlobleTask(() -> {
            String objectId = jsonObject.getString("app_object_id");
            String wavPath = jsonObject.getString("app_wav");
            String netFilePath = jsonObject.getString("app_net");
            // app_net holds comma-separated paths.
            String[] netFilePathArr = netFilePath.split(",");
            // The upload key is oralUpload/ plus the id with .mp3 removed, plus .zip.
            String objectKey = "oralUpload/" + objectId.replaceAll(".mp3", "") + ".zip";
            Logger.error("uploadOralData : http://up366-bucket1.oss-cn-beijing.aliyuncs.com/" + objectKey);
            AliFileMgr.uploadFile(getZipFile(wavPath, netFilePathArr), objectKey, new AliFileOSSPrgoressCallBack() {

                @Override
                public void onSuccess(PutObjectRequest request) {
                    TaskUtils.postMainTask(() -> {
                        dialog.create(R.layout.oral_test_submit_upload_success).setOnClickListener(new int[]{R.id.hw_submit_upload_success_tv_sure}, v -> {
                            dialog.dismiss();
                        }).setText(R.id.upload_text, "太好了数据上传成功").setBackListener(() -> {
                            dialog.dismiss();
                        });
                        dialog.showIfNot();
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, int errorCode, String errorMessage) {
                    TaskUtils.postMainTask(() -> uploadErrorDialog(errorMessage));
                }

                @Override
                public void onProgress(PutObjectRequest objectKey, long currentSize, long totalSize) {
                    TaskUtils.postMainTask(() -> {
                        // After a failure the dialog shows the error layout, which has no progress
                        // bar, so the upload layout is rebuilt before it is filled.
                        if (dialog.getView(R.id.my_progress) == null) {
                            dialog.create(R.layout.oral_test_submit_upload);
                        }
                        ProgressBar progressBar = (ProgressBar) dialog.getView(R.id.my_progress);
                        dialog.setText(R.id.oral_test_submit_upload_tv_title, "数据上传中");
                        dialog.setText(R.id.hw_submit_upload_tv_size, ByteUtilsUp.downloadSpeed(currentSize, totalSize));
                        // For example, 512 of 2048 bytes gives 25.
                        int percent = (int) (currentSize * 100.0f / totalSize);
                        dialog.setText(R.id.hw_submit_upload_tv_percent, percent + "%");
                        progressBar.setProgress(percent);
                        dialog.showIfNot();
                    });
                }
            });
        });
    }

    private void showUploadDialog() {
        dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dialog.create(R.layout.oral_test_submit_upload).setText(R.id.oral_test_submit_upload_tv_title, "数据上传中").show();
        // The dialog cannot be cancelled while uploading; uploadErrorDialog makes it cancellable
        // again.
        dialog.setCancelable(false);
    }

    private void uploadErrorDialog(String info) {
        dialog.setCancelable(true);
        dialog.create(R.layout.oral_test_submit_upload_failed)
                .setText(R.id.hw_submit_upload_failed_tv_title, "错误信息：\n" + info)
                .setOnClickListener(new int[]{R.id.hw_submit_upload_failed_tv_again}, v -> {
                    // With no network the error dialog is rebuilt. Otherwise the upload restarts,
                    // and that creates a new dialog.
                    if (!NetworkUtilsUp.isConnected()) {
                        uploadErrorDialog(info);
                    } else {
                        dialog.dismiss();
                        uploadOralData(uploadObj);
                    }
                });
        dialog.showIfNot();
    }
}
