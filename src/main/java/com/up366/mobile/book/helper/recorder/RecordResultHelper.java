/*
 * Archives each finished engine result for diagnostics. saveEngineLog adds app_ fields to the
 * engine's JSON, gzips it and writes it to record.bin under the app root. When the local wav MD5
 * differs from the engine's wav_online_md5, it logs the mismatch and, on Wi-Fi, uses getZipFile to
 * bundle the wav, net files and raw JSON into a zip. uploadRecordFile then sends the zip and
 * deletes it afterwards. Everything except the oral-tester answer save runs as a posted task on
 * one serial executor shared by all calls.
 */
package com.up366.mobile.book.helper.recorder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.ZipStringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.compat.OralTestUtils;
import com.up366.mobile.common.compat.ZipOralDataToShareCompat;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;

public class RecordResultHelper {

    /**
     * Serial executor shared by every saveEngineLog call; it owns all record.bin writes and upload
     * starts.
     */
    private static TaskExecutor serialExecutor = TaskUtils.createSerialExecutor("saveRecordResultToLog");

    /**
     * Called from each SpeechAsyncHelper result callback with the recording's object key. The
     * session is read later inside the posted task, so its getters must still return the same data
     * then.
     */
    static void saveEngineLog(String objectId, AsecSession session) {
        Logger.info("TAG - 2018/7/13 - RecordResultHelper - saveEngineLog - objectId:" + objectId);
        if (OralTestUtils.isOralTester()) {
            ZipOralDataToShareCompat.saveAnswer(session);
        }
        serialExecutor.post(() -> {
            String app_wavMd5 = session.getMd5Str();
            String app_wavPath = session.getWavPath();
            String app_netFiles = session.getNetFiles();
            String app_recordId = session.getRecordId();
            long app_duration = session.getDuration();
            JSONObject json = JSON.parseObject(session.getJsonResult());//得到引擎返回的json结果
            //在json中追加app_xx的数据
            json.put("app_time", TimeUtils.getCurrentNtpTimeInMillisecond());
            json.put("app_md5", app_wavMd5);
            json.put("app_wav", app_wavPath);
            json.put("app_net", app_netFiles);
            json.put("app_object_id", objectId);
            json.put("app_record_id", app_recordId);
            json.put("app_duration", app_duration);

            //本地源文件的保存
            String fileName = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "record.bin");
            // The whole decorated JSON is gzipped, and every call passes the same fixed record.bin
            // path to saveBinaryFileRecord.
            byte[] datas = ZipStringUtils.gzip(json.toJSONString().getBytes());
            AppFileUtils.saveBinaryFileRecord(fileName, datas);

            // A null local MD5 skips the check. Otherwise any difference counts as a mismatch,
            // including a missing wav_online_md5, because getString then returns null.
            if (app_wavMd5 != null && !app_wavMd5.equals(json.getString("wav_online_md5"))) {
                Logger.error("TAG - 2018/8/9 - RecordResultHelper - saveEngineLog - !app_wavMd5.equals(json.getString(\"wav_online_md5\"))");
                OpLog.record("speech-md5", "netType:" + NetworkUtilsUp.getNetType());
                // The bundle is built and uploaded only on Wi-Fi; the decorated JSON is reported
                // on every network.
                if (NetworkUtilsUp.isWifiConnect()) {
                    // The bundle gets the engine's raw JSON, not the decorated copy.
                    String tempPath = getZipFile(session.getWavPath(), session.getNetFiles().split(","), session.getJsonResult());
                    String objectKey = AliFileMgr.getObjectKey(tempPath, ".zip");
                    OpLog.record("speech-md5", "objectKey:" + objectKey);
                    uploadRecordFile(objectKey, tempPath);
                }
                OpLog.report("speech-md5", json.toJSONString());
            }
        });
    }

    /**
     * The working directory under asec is named from NTP millis plus Math.random(). For example,
     * 1700000000000 + 0.42 becomes the double string 1.70000000000042E12, so two calls in the same
     * millisecond still get different names.
     */
    private static String getZipFile(String wavPath, String[] netFiles, String jsonResult) {
        String filePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "asec", String.valueOf(TimeUtils.getCurrentNtpTimeInMillisecond() + Math.random()));
        String wav = FileUtilsUp.join(filePath, new File(wavPath).getName());
        String zipPath = filePath + ".zip";
        FileUtilsUp.copyFileOrDir(wavPath, wav);
        // Net files are copied flat by file name only, so two files with the same name from
        // different folders end up as one entry.
        for (String netfile : netFiles) {
            File file = new File(netfile);
            File target = new File(FileUtilsUp.join(filePath, file.getName()));
            FileUtilsUp.copyFileOrDir(file, target);
        }
        FileUtilsUp.saveContentToFile(FileUtilsUp.join(filePath, "result.json"), jsonResult);
        // The working directory is removed only when zip reports success; the zip path is returned
        // either way.
        if (FileUtilsUp.zip(filePath, zipPath)) {
            FileUtilsUp.deleteDirOrFile(filePath);
        }
        return zipPath;
    }

    /**
     * The zip is deleted after both success and failure, so a failed upload is not attempted
     * again.
     */
    private static void uploadRecordFile(String objectKey, String zipPath) {
        OpLog.record("speech-md5-upload", "start:" + objectKey + " zip:" + zipPath + " time:" + TimeUtils.getCurrentNtpTimeInMillisecond());
        AliFileMgr.uploadFile(zipPath, objectKey, new AliFileOSSPrgoressCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                // On success the report and delete run as a main-thread task; on failure they run
                // directly in the callback.
                TaskUtils.postMainTask(() -> {
                    OpLog.report("speech-md5-upload", "success");
                    FileUtilsUp.deleteDirOrFile(zipPath);
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, int errorCode, String errorMessage) {
                OpLog.report("speech-md5-upload", "error! errorCode:" + errorCode + " errorMessage:" + errorMessage);
                FileUtilsUp.deleteDirOrFile(zipPath);
            }

            @Override
            public void onProgress(PutObjectRequest objectKey, long currentSize, long totalSize) {
            }
        });
    }

}
