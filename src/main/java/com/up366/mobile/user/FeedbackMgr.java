/*
 * Builds one queued upload entry under a random UUID, so nothing is sent in this call. Each
 * picture is compressed and added as a file, and its download URL is computed from the local path
 * before the upload happens. That lets the feedback request name files that are not stored yet.
 * Today's log file is added only if asked for and present. The request task reads the collected
 * URLs when its params are built, and the whole entry goes to the batch queue.
 */
package com.up366.mobile.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.http.RequestParams;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.AttachmentUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.multimedia.util.AlbumHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends user feedback through the upload queue (type BATCH_FEEDBACK): the pictures and, when
 * asked, today's log file go to file storage first, then the feedback itself.
 */
public class FeedbackMgr {

    private final Manager manager;

    public FeedbackMgr(Manager manager) {
        this.manager = manager;
    }

    public void uploadFeedBack(final String content, final String phone, final boolean uploadLog, List<AlbumHelper.ImageItem> pics) {
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_FEEDBACK, UUID.randomUUID().toString());
        final JSONArray pictures = new JSONArray();
        if (pics != null) {
            for (AlbumHelper.ImageItem img : pics) {
                // The file queued and named is the compressed copy at the path compressBitmap
                // returns, not the picked image.
                File file = new File(AttachmentUtils.compressBitmap(img.imagePath));
                String url = AliFileMgr.getDownloadUrlByFilePath(file.getAbsolutePath());
                JSONObject picture = new JSONObject();
                // id and pictureUrl carry the same URL.
                picture.put("id", url);
                picture.put("pictureUrl", url);
                picture.put("fileName", file.getName());
                pictures.add(picture);
                log.addFile(file);
            }
        }
        // logUrl stays empty when no log is asked for or today's file does not exist.
        String logUrl = "";
        // The name comes from the current day in the pattern yyyy-MM-dd plus .log, so only today's
        // entries can be sent.
        File logFile = new File(FileUtilsUp.join(AppFileUtils.getLogPath(),
                TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + ".log"));
        if (uploadLog && logFile.exists()) {
            logUrl = AliFileMgr.getDownloadUrlByFilePath(logFile.getAbsolutePath());
            log.addFile(logFile);
        }
        // The anonymous task needs an effectively final copy of the URL chosen above.
        final String logFileUrl = logUrl;
        log.addTask(new RequestParams<String>(HttpMgrUtils.feedBack) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("content", content);
                params.put("phone", phone);
                // uploadLog is sent as asked, so it can be 1 while logUrl is empty because the
                // file was missing.
                params.put("uploadLog", uploadLog ? 1 : 0);
                params.put("logUrl", logFileUrl);
                params.put("pictures", pictures.toJSONString());
            }
        });
        manager.logMgr().addToBatchQuene(log);
    }
}
