/*
 * Collects oral-test recordings and their scoring results under an oraltest directory, then zips
 * that directory and uploads it for sharing. saveAnswer copies each session's wav and net files
 * into the data folder and appends the session's JSON result to answer.json. getZipFile turns
 * answer.json into a JavaScript array file next to a bundled viewer page and zips the whole
 * directory. share uploads that zip and reports progress through events, and clear deletes both
 * the folder and the zip. Appends run on one serial executor, and answerLock keeps an append and
 * the read made for zipping from interleaving.
 */
package com.up366.mobile.common.compat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.OralUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ZipOralDataToShareCompat {

    /**
     * Serial, so saved answers are copied and appended one at a time, in posting order.
     */
    private static TaskExecutor executor = TaskUtils.createSerialExecutor("saveOralData");
    private static final Object answerLock = new Object();
    private static String dirPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "oraltest");
    private static String dataDirPath = FileUtilsUp.join(dirPath, "data");
    /**
     * Holds JSON objects, each followed by a comma, with no surrounding brackets; getZipFile
     * supplies the brackets.
     */
    private static String resultJsonPath = FileUtilsUp.join(dataDirPath, "answer.json");

    public void share() {
        File zipFile = getZipFile();
        // The zip's name and size are posted before the upload starts.
        EventBusUtilsUp.post(new ZipFileInfo(zipFile.getName(), zipFile.length()));
        String username = Auth.getUserInfo().getUsername();
        // The key is oraltest/, then the current date as yyyy/MM/dd, then /android/, then the
        // username plus .zip. A second share by the same user on the same day therefore uses the
        // same key.
        String objectKey = "oraltest/" + TimeUtils.formatTime(new Date(), "yyyy/MM/dd") + "/android/" + username + ".zip";
        Logger.error("share File path " + "http://oss-bucket.example/" + objectKey);
        // Upload state is posted as OralUploadLogEvent with status 2 for progress, 3 for success
        // and 4 for failure, and the failure event carries the error message.
        AliFileMgr.uploadFile(zipFile.getPath(), objectKey, new AliFileOSSPrgoressCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                EventBusUtilsUp.post(new OralUploadLogEvent("", 3, 0, 0));
            }

            @Override
            public void onFailure(PutObjectRequest request, int errorCode, String errorMessage) {
                EventBusUtilsUp.post(new OralUploadLogEvent(errorMessage, 4, 0, 0));
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                EventBusUtilsUp.post(new OralUploadLogEvent("", 2, currentSize, totalSize));
            }
        });
    }

    private File getZipFile() {
        String resultJs = FileUtilsUp.join(dataDirPath, "answer.js");
        String showHtml = FileUtilsUp.join(dirPath, "index.html");
        String zipPath = dirPath + ".zip";
        FileUtilsUp.mkdirParentDir(resultJsonPath);
        String result;
        synchronized (answerLock) {
            // The closing false makes the trailing comma of the last record valid. For example,
            // content {a},{b}, becomes var data = [{a},{b},false], and empty content becomes var
            // data = [false].
            result = "var data = [" + FileUtilsUp.getFileContent(resultJsonPath) + "false]";
        }
        String assetShowHtml = FileUtilsUp.getAssetFile("oraltest/show.html");
        FileUtilsUp.saveContentToFile(resultJs, result);
        FileUtilsUp.saveContentToFile(showHtml, assetShowHtml);
        // zipPath sits beside dirPath, not inside it, so the archive does not contain itself.
        FileUtilsUp.zip(dirPath, zipPath);
        return new File(zipPath);
    }

    public void clear() {
        String zipPath = dirPath + ".zip";
        // Deletion runs on a background task, so clear returns before the files are gone.
        TaskUtils.postGlobleTask(() -> {
            FileUtilsUp.deleteDirOrFile(dirPath);
            FileUtilsUp.deleteDirOrFile(zipPath);
        });
    }

    public static void saveAnswer(AsecSession session) {
        executor.post(() -> {
            String wavPath = session.getWavPath();
            String netFiles = session.getNetFiles();
            // A session without net files is skipped entirely: nothing is copied and nothing is
            // recorded.
            if (!StringUtils.isEmptyOrNull(netFiles)) {
                // Adding the current NTP time in milliseconds keeps repeat attempts apart. For
                // example, q1.wav at time 123456 gives the name q1-123456: the wav is copied as
                // q1-123456.wav and its net files go under q1-123456/net.
                String name = new File(wavPath).getName().replace(".wav", "") + "-" + TimeUtils.getCurrentNtpTimeInMillisecond();
                String newWav = FileUtilsUp.join(dataDirPath, name + ".wav");
                String newNetDir = FileUtilsUp.join(dataDirPath, name, "net");
                String[] split = netFiles.split(",");
                FileUtilsUp.copyFileOrDir(wavPath, newWav);
                for (String net : split) {
                    // A directory entry is copied as the net folder itself, while a file is copied
                    // into that folder under its own name.
                    if (FileUtilsUp.isDir(net)) {
                        FileUtilsUp.copyFileOrDir(net, newNetDir);
                    } else {
                        String netName = new File(net).getName();
                        String newNetPath = FileUtilsUp.join(newNetDir, netName);
                        FileUtilsUp.copyFileOrDir(net, newNetPath);
                    }
                }
                //保存json数据
                String app_md5 = session.getMd5Str();
                String app_wav = name + ".wav";
                long app_duration = session.getDuration();
                // The engine's JSON result is extended with app_ fields that record the copied wav
                // name, the net folder name, the md5, the duration and the save time.
                JSONObject json = JSON.parseObject(session.getJsonResult());
                json.put("app_time", TimeUtils.getCurrentNtpTimeInMillisecond());
                json.put("app_md5", app_md5);
                json.put("app_wav", app_wav);
                json.put("app_net_dir", name);
                json.put("app_duration", app_duration);
                FileUtilsUp.mkdirParentDir(resultJsonPath);
                File rec = new File(resultJsonPath);
                synchronized (answerLock) {
                    // Opened in append mode. The trailing comma after each record is what the
                    // array built in getZipFile depends on.
                    try (FileOutputStream fos = new FileOutputStream(rec, true)) {
                        fos.write((json.toJSONString() + ",").getBytes());
                    }
                }
            }
        });
    }
}
