/*
 * Holds one row of course_book_plan, which links a course id to a book chapter together with
 * close, lock and publish flags and a begin/end time pair. The primary key guid is not updated by
 * setCourseId or setChapterId. genGuid must be called after both are set; otherwise guid stays
 * null or keeps the values from an earlier call.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A class's teaching plan for one chapter of a course book, kept in course_book_plan.
 */
@Table(name = "course_book_plan")
public class CourseBookPlan {

    @Column(name = "guid", isId = true)
    private String guid;              // courseId + "-" + chapterId
    @Column(name = "course_id")
    private int courseId;
    @Column(name = "book_id")
    private String bookId;
    @Column(name = "chapter_id")
    private String chapterId;
    @Column(name = "is_close")
    private int isClose;
    @Column(name = "is_lock")
    private int isLock;
    @Column(name = "begin_time")
    private long beginTime;
    @Column(name = "end_time")
    private long endTime;
    @Column(name = "publish_type")
    private int publishType;
    @Column(name = "is_published")
    private int isPublished;

    /**
     * Builds the key from the current field values: courseId 12 and chapterId "c5" give "12-c5". A
     * null chapterId gives "12-null", so set the chapter id first.
     */
    public void genGuid() {
        guid = courseId + "-" + chapterId;
    }

    /**
     * True only when isClose equals 1; 0 and every other value count as not closed.
     */
    public boolean isClose() {
        return isClose == 1;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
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

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }
}
