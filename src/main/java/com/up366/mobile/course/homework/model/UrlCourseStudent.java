package com.up366.mobile.course.homework.model;

/**
 * A student a test is assigned to (server homework/tests/student/list).
 */
public class UrlCourseStudent {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
