/*
 * Row bean for the xUtils database table course_stat_info, holding one row of counters per course
 * keyed by course_id.
 */
package com.up366.mobile.course.mgr;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Per-course counters (table course_stat_info): open homework (testNum) and live classes
 * (liveClassNum).
 */
@Table(name = "course_stat_info")
public class CourseStatInfo {

    /**
     * Primary key with autoGen false, so the course id must be set before saving, and saving
     * another row with the same course id targets the same key.
     */
    @Column(name = "course_id", isId = true, autoGen = false)
    private int courseId;

    @Column(name = "test_num")
    private int testNum;

    @Column(name = "live_class_num")
    private int liveClassNum;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public int getLiveClassNum() {
        return liveClassNum;
    }

    public void setLiveClassNum(int liveClassNum) {
        this.liveClassNum = liveClassNum;
    }
}
