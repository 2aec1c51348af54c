/*
 * Mutable bean with an implicit no-argument constructor and a getter and setter for each of its
 * seven fields, so it can be filled field by field. No setter checks the codes listed in the field
 * comments, so any int can be stored.
 */
package com.up366.mobile.main;

/**
 * A course found by its course code (client/course/find), with the finder's join state.
 */
public class FindCourseCodeData {
    /**
     * courseId and classId stay 0 until set.
     */
    private int courseId;
    private String courseName;
    private int classId;
    private String lecturerName;
    /**
     * 1 running, 2 ended.
     */
    private int status;
    /**
     * 1 when joining needs the teacher's approval.
     */
    private int isApprove;
    /**
     * 0 not joined, 1 waiting for approval, 2 joined.
     */
    public int approveStatus;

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

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    /**
     * approveStatus is also public, so callers can write the field directly without this setter;
     * both routes change the same value.
     */
    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
}
