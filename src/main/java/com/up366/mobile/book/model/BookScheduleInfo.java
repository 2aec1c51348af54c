/*
 * Records where the reader left off in a book: the chapter, page and task, a display path and the
 * time of the last study. It is persisted through xUtils database annotations, and because book_id
 * is the id column, each book has at most one stored position.
 */
package com.up366.mobile.book.model;

import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Last study position of one book, kept in book_schedule_info.
 */
@Table(name = "book_schedule_info")
public class BookScheduleInfo {

    @Column(name = "book_id", isId = true)
    private String bookId;
    @Column(name = "chapter_id")
    private String chapterId;
    @Column(name = "page_id")
    private String pageId;
    @Column(name = "task_id")
    private String taskId;
    @Column(name = "task_no")
    private int taskNo;
    @Column(name = "schedule")
    private String schedule;            // 完整路径，" # "分隔
    @Column(name = "short_schedule")
    private String shortSchedule;       // 页面名称
    @Column(name = "chapter_study_task_num")
    private int chapterStudyTaskNum;
    /**
     * Millisecond timestamp, formatted by getLastStudyTimeStr.
     */
    @Column(name = "last_study_time")
    private long lastStudyTime;

    /**
     * Formats to minute precision on a 24-hour clock using the yyyy-MM-dd HH:mm pattern.
     */
    public String getLastStudyTimeStr() {
        return TimeUtils.formatTime(lastStudyTime, "yyyy-MM-dd HH:mm");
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

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getShortSchedule() {
        return shortSchedule;
    }

    public void setShortSchedule(String shortSchedule) {
        this.shortSchedule = shortSchedule;
    }

    public int getChapterStudyTaskNum() {
        return chapterStudyTaskNum;
    }

    public void setChapterStudyTaskNum(int chapterStudyTaskNum) {
        this.chapterStudyTaskNum = chapterStudyTaskNum;
    }

    public long getLastStudyTime() {
        return lastStudyTime;
    }

    public void setLastStudyTime(long lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }
}
