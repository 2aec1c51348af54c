/*
 * Work-in-progress record of one task. answers holds the merged answer record as JSON, and
 * studyTime grows as sessions add to it. AnswerEleAttrInfo.init reads the ids, score, study date
 * and study time from it when building the record to submit.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The answers and study time of one task being worked on, kept per task id until it is submitted.
 */
@Table(name = "book_task_log_v2")
public class BookTaskLogV2 {

    /**
     * Primary key, so a task has at most one pending log; the guid is stored in a separate column.
     */
    @Column(name = "task_id", isId = true)
    private String taskId;
    @Column(name = "guid")
    private String guid;
    @Column(name = "book_id")
    private String bookId;
    /**
     * Kept as a string and copied unchanged into the answer record's taskNo.
     */
    @Column(name = "task_no")
    private String taskNo;
    @Column(name = "score")
    private float score;
    @Column(name = "percent")
    private int percent;
    @Column(name = "answers")
    private String answers;             // AnswerEleAttrInfo的JSON
    @Column(name = "file_urls")
    private String fileUrls;            // 录音地址，";"分隔
    @Column(name = "add_time")
    private long addTime;
    /**
     * Copied into the answer record's studyDate.
     */
    @Column(name = "study_date")
    private long studyDate;
    @Column(name = "study_time")
    private long studyTime;             // 累计学习时长，毫秒

    /**
     * Adds a session's milliseconds to the running total, which the answer record later divides by
     * 1000. For example, sessions of 30000 and 45500 ms give 75500 ms, which becomes 75 seconds.
     */
    public void addStudyTime(long time) {
        studyTime += time;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(long studyDate) {
        this.studyDate = studyDate;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }
}
