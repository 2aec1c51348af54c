/*
 * Records one page's study session as a locally stored task log: time spent, collected answers and
 * submissions. onEnterPage loads or creates the log row and its answer state on a single serial
 * executor shared by all instances. Later calls queue after it, so log and attrInfo are set before
 * use, provided onEnterPage was called first. Elapsed time is measured on the caller's thread and
 * then queued. A submission hands the log over for upload, deletes the local row and starts a
 * fresh log for the same task.
 */
package com.up366.mobile.book.helper;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.fragment.model.V6JSSubmitTaskHolder;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;

import java.util.List;

public class BookTaskLogHelper {

    /**
     * Static, so it shows only the latest submission from any instance; submitTask replaces it
     * before its queued work runs.
     */
    public static JSONObject addingUploadTask = null;

    private CatalogPage catalogPage;
    private long time;
    private BookTaskLogV2 log;
    private AnswerEleAttrInfo attrInfo;

    /**
     * One queue for all instances keeps every load, update and delete of task logs in the order
     * posted.
     */
    private static TaskExecutor executor = TaskUtils.createSerialExecutor("bookTaskLogExecutor");

    public BookTaskLogHelper(CatalogPage page_) {
        catalogPage = page_;
    }

    public void addAnswers(final List<AnswerEleAttrInfo.AnswerJSLog> ansList) {
        // The timestamp is taken when the call is made, not when the queued work runs.
        final long addTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        executor.post(() -> {
            attrInfo.addAnswers(catalogPage, addTime, ansList);
            log.setAnswers(JSON.toJSONString(attrInfo));
            Auth.cur().db().saveOrUpdate(log);
        });
    }

    public void onEnterPage() {
        time = SystemClock.elapsedRealtime();
        executor.post(()->{
            // Logs are stored under the task id, so re-entering a page resumes any unsubmitted log
            // for that task.
            log = Auth.cur().db().findById(BookTaskLogV2.class, catalogPage.obj.getTaskId());
            if(log == null) {
                log = new BookTaskLogV2();
                log.setTaskId(catalogPage.obj.getTaskId());
                log.setBookId(catalogPage.obj.getBookId());
                log.setAddTime(TimeUtils.getCurrentNtpTimeInMillisecond());
                log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
                attrInfo = new AnswerEleAttrInfo(catalogPage, log);
                log.setAnswers(JSON.toJSONString(attrInfo));
                Auth.cur().db().saveOrUpdate(log);
            } else {
                // If stored answers are empty or unparseable, an empty answer object is used
                // instead of null.
                attrInfo = JSON.parseObject(log.getAnswers(), AnswerEleAttrInfo.class);
                if (attrInfo == null) {
                    attrInfo = JSON.parseObject("{}", AnswerEleAttrInfo.class);
                }
            }
        });
    }



    public void onStop() {
        final long studyTime = getStudyTime();
        executor.post(()->{
            log.addStudyTime(studyTime);
            Auth.cur().db().saveOrUpdate(log);
        });
    }

    /**
     * Returns the time since the last mark and moves the mark to now; a mark of 1000 read at 4000
     * gives 3000 and a new mark of 4000.
     */
    private long getStudyTime() {
        long studyTime = SystemClock.elapsedRealtime() - time;
        time = SystemClock.elapsedRealtime();
        return studyTime;
    }

    /**
     * Only resets the mark, so time between onPause and onResume is not counted.
     */
    public void onResume() {
        time = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        final long studyTime = getStudyTime();
        executor.post(()->{
            log.addStudyTime(studyTime);
            Auth.cur().db().saveOrUpdate(log);
        });
    }

    //提交答案
    public void submitTask(final String taskNo, final float score, final float percent, final String extendParams) {
        // Measured on the caller's thread before queuing. This also resets the mark for the next
        // interval.
        final long studyTime = getStudyTime();
        // 模拟一条正在上传的任务记录
        addingUploadTask = new JSONObject();
        // Marks the task as uploading, with zero progress, code and status.
        addingUploadTask.put("taskId", catalogPage.obj.getTaskId());
        addingUploadTask.put("code", 0);
        addingUploadTask.put("info", "上传中");
        addingUploadTask.put("status", 0);
        addingUploadTask.put("max", 0);
        addingUploadTask.put("progress", 0);
        addingUploadTask.put("percent", 0);

        executor.post(()->{
            StringBuilder fileUrls = new StringBuilder();
            // 收集录音文件地址
            if (attrInfo.getQstJson().size() == 0) {
                Logger.warn("submitTask " + log.getTaskId() + " error : QstJson().size() == 0");
            } else {
                // Collects each question's non-empty record_url into a string in which each URL is
                // followed by a semicolon.
                for (AnswerEleAttrInfo.EleAttrInfo q : attrInfo.getQstJson()) {
                    JSONObject attr = JSON.parseObject(q.getElementAttr());
                    String record_url = attr.getString("record_url");
                    if (!StringUtils.isEmptyOrNull(record_url)) {
                        fileUrls.append(record_url).append(";");
                    }
                }
            }
            attrInfo.setPercent(percent);
            attrInfo.setExtendParams(extendParams);
            log.addStudyTime(studyTime);
            log.setTaskNo(taskNo);
            log.setScore(score);
            // The percent is truncated to an int here, so 87.9 becomes 87. attrInfo keeps the
            // float value.
            log.setPercent((int)percent);
            log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            attrInfo.init(catalogPage, log);
            log.setAnswers(JSON.toJSONString(attrInfo));
            // Each submission gets a new guid.
            log.setGuid(AnswerEleAttrInfo.UUID());
            log.setFileUrls(fileUrls.toString());
            Auth.cur().bookLog().addBookTaskLog(log);
            // After the log goes to the upload list its local row is deleted. The new log below is
            // not saved until a later saveOrUpdate.
            Auth.cur().db().delete(log);
            log = new BookTaskLogV2();
            log.setTaskId(catalogPage.obj.getTaskId());
            log.setBookId(catalogPage.obj.getBookId());
            log.setAddTime(TimeUtils.getCurrentNtpTimeInMillisecond());
            log.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            attrInfo = new AnswerEleAttrInfo(catalogPage, log);
        });
    }

    /**
     * A null or empty answer list is logged and dropped; nothing is queued.
     */
    public void submitEleAttr(String answer){
        Logger.debug("submitEleAttr(answer) length:" + answer.length());
        List<AnswerEleAttrInfo.AnswerJSLog> ansList = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
        if (ansList != null && ansList.size() > 0) {
            addAnswers(ansList);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    /**
     * The score event always reports 100 as its last value; it is posted only when the page has an
     * enclosing chapter.
     */
    public void submitTask(String taskId, String taskNo, final float score, final int percent, CatalogPage page) {
        Logger.debug("页面submit() 提交");
        submitTask(taskNo, score, percent, null);
        CatalogChapter c = (CatalogChapter)page.getChapterPPage();
        if (c != null)
            EventBusUtilsUp.post(new TaskScoreUpdateEvent(c.obj.getId(), taskId, score, 100));
    }

    /**
     * The payload supplies task number, score, percent and extra params. Its percent is truncated
     * to an int for the event.
     */
    public void submitTaskV1(final String jsonStr, CatalogPage page) {
        Logger.debug("页面submit() 提交");
        final V6JSSubmitTaskHolder t = JSON.parseObject(jsonStr,V6JSSubmitTaskHolder.class);
        submitTask(t.getTaskNo(), t.getScore(), t.getPercent(), t.getExtendParams());
        CatalogChapter c = (CatalogChapter)page.getChapterPPage();
        String taskId = page.obj.getTaskId();
        if (c != null)
            EventBusUtilsUp.post(new TaskScoreUpdateEvent(c.obj.getId(), taskId, t.getScore(), (int)t.getPercent()));
    }
}
