/*
 * A plain bean with a getter and a setter for every field, so a JSON library can read and write it
 * by property name. It does no checks or conversions of its own.
 */
package com.up366.mobile.user.setting;

/**
 * A course of the user (client/my/course/list), also stored as JSON by BookSelectDialog.
 */
public class UserCourseManangerData {
    private int courseId;
    private String courseName;
    private String lecturerName;
    private long createTime;
    /**
     * 0 when the course has no end date.
     */
    private long endTime;
    private int status;
    /**
     * Starts false and changes only through setSelected. Nothing here ties it to status.
     */
    private boolean selected;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
