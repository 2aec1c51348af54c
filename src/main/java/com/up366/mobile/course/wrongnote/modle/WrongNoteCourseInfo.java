package com.up366.mobile.course.wrongnote.modle;

/**
 * A course of the current user in the wrong-note and word-note rankings.
 */
public class WrongNoteCourseInfo {
    private String courseId;
    private String courseName;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
