/*
 * Plain bean holding one user's outcome for a task. CatalogChapter attaches it to task nodes and
 * also reuses it as each chapter's total, where score is the sum, percent the average and
 * studyDate the latest of its children.
 */
package com.up366.mobile.book.model;

/**
 * The current user's result for one task of a book (score, percent, study date).
 */
public class BookTaskFinishedInfo {
    private String taskId;
    private String bookId;
    private String chapterId;
    private int uid;
    private long addDate;
    /**
     * A value above 0 marks the task as studied when CatalogChapter counts studied tasks.
     */
    private long studyDate;
    /**
     * Whole-number progress; a chapter's average of these truncates under integer division.
     */
    private int percent;
    private float score;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public long getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(long studyDate) {
        this.studyDate = studyDate;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
