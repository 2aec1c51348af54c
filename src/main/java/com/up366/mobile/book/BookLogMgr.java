/*
 * Turns a finished book task into one batch upload and reads the last study position for a book.
 * addBookTaskLog builds a BatchUploadLog tagged with the task id. It adds a wav or file entry for
 * each recording whose saved record DataHelper can find, then adds the score request, so the files
 * and the score are queued together. getStudyInfo reads the Manager's book progress and falls back
 * to a fixed placeholder text.
 */
package com.up366.mobile.book;

import com.up366.common.StringUtils;
import com.up366.common.digest.MD5;
import com.up366.common.http.RequestParams;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.io.File;
import java.util.Map;

/**
 * Book study logs: submitted task results go through the upload queue; the last study position
 * is read from the reading progress.
 */
public class BookLogMgr {
    /**
     * Gives access to both the upload queue (logMgr) and the reading progress (bookProgress); they
     * are looked up on each call, not kept here.
     */
    private final Manager manager;

    public BookLogMgr(Manager manager) {
        this.manager = manager;
    }

    /**
     * Queues the task's recordings (found by their upload URL in DataHelper, saved as
     * "path;objectId") and then the score submission.
     */
    public void addBookTaskLog(final BookTaskLogV2 log) {
        // One batch per call, typed as a task batch; the recordings and the score request below
        // all join this same batch.
        BatchUploadLog batchUploadLog = new BatchUploadLog(BatchUploadLog.BATCH_TASK, log.getTaskId());
        if (!StringUtils.isEmptyOrNull(log.getFileUrls())) {
            DataHelper dataHelper = new DataHelper();
            // fileUrls is split on ';', and empty pieces are skipped: "a;;b" gives "a", "" and
            // "b", and only "a" and "b" are looked up.
            for (String url : log.getFileUrls().split(";")) {
                if (StringUtils.isEmptyOrNull(url)) {
                    continue;
                }
                // The saved record is keyed by the MD5 of the URL. A URL with no record is left
                // out of the batch, but it is still sent in the fileUrls field of the score
                // request.
                String data = dataHelper.loadData(MD5.md5(url));
                if (data == null) {
                    continue;
                }
                // A record needs at least a path and an object id; pieces after the second are
                // ignored. For example, "/sd/a.wav;123" gives the file /sd/a.wav with id 123.
                String[] array = data.split(";");
                if (array.length < 2) {
                    continue;
                }
                // Only the path suffix decides between a wav entry and a plain file entry, and the
                // check is case-sensitive, so a ".WAV" path goes through addFile.
                if (array[0].endsWith(".wav")) {
                    batchUploadLog.addWav(new File(array[0]), array[1]);
                } else {
                    batchUploadLog.addFile(new File(array[0]), array[1]);
                }
            }
        }
        // The score request is added after all the file entries. Its parameters are read from log
        // inside initParams, so the anonymous request keeps a reference to log.
        batchUploadLog.addTask(new RequestParams<String>(HttpMgrUtils.addTasksScores) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("guid", log.getGuid());
                params.put("bookId", log.getBookId());
                params.put("taskId", log.getTaskId());
                params.put("taskNo", log.getTaskNo());
                params.put("studyDate", log.getStudyDate());
                params.put("studyTime", log.getStudyTime());
                params.put("score", log.getScore());
                params.put("percent", log.getPercent());
                params.put("answers", log.getAnswers());
                params.put("fileUrls", log.getFileUrls());
            }
        });
        // This method only hands the batch to the log manager's queue; it makes no network call
        // itself.
        manager.logMgr().addToBatchQuene(batchUploadLog);
    }

    /**
     * 上次学习的位置（页面名称），没有学习记录时为"暂无"
     */
    public String getStudyInfo(String bookId) {
        BookScheduleInfo info = manager.bookProgress().get(bookId);
        // A position counts only when there is a study time above 0 and a non-empty short
        // schedule. For example, lastStudyTime 0 with shortSchedule set still gives the
        // placeholder.
        if (info.getLastStudyTime() <= 0 || StringUtils.isEmptyOrNull(info.getShortSchedule())) {
            return "暂无";
        }
        return info.getShortSchedule();
    }
}
