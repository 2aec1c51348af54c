/*
 * Holds per-course counts of activities, discussions and homework as one row of the course_statics
 * table, mapped through the xUtils db annotations; it is a plain bean with no logic, so callers
 * fill it with setters and read it back with getters.
 */
package com.up366.mobile.course.mgr;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="course_statics")
public class CourseStatics {

    /**
     * courseId is the primary key and is supplied by the caller rather than generated by the
     * database, so each object must have its course number set before it is saved; two objects
     * with the same id map to the same row.
     */
    @Column(name = "course_id",isId = true,autoGen = false)
    private int courseId; //系列课程编号

    /**
     * The total, not-released and in-progress counts are separate columns with nothing here
     * keeping them consistent, so whoever fills the object must set each one.
     */
    @Column(name = "activity_num")
    private int activityNum; //比赛数量，正在进行中的

    @Column(name = "activity_not_release_num")
    private int activityNotReleaseNum; //比赛数量，未发布的

    @Column(name = "activity_doing_num")
    private int activityDoingNum; //比赛数量，进行中

    @Column(name = "discuss_num")
    private int discussNum;//讨论数量

    @Column(name = "home_work_num")
    private int homeWorkNum;//作业数量，正在进行中的

    @Column(name = "home_work_not_release_num")
    private int homeWorkNotReleaseNum;//作业数量，未发布的

    @Column(name = "home_work_doing_num")
    private int homeWorkDoingNum;//作业数量，进行中

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public int getHomeWorkNum() {
        return homeWorkNum;
    }

    public int getHomeWorkNotReleaseNum() {
        return homeWorkNotReleaseNum;
    }

    public void setHomeWorkNotReleaseNum(int homeWorkNotReleaseNum) {
        this.homeWorkNotReleaseNum = homeWorkNotReleaseNum;
    }

    public int getActivityNotReleaseNum() {
        return activityNotReleaseNum;
    }

    public void setActivityNotReleaseNum(int activityNotReleaseNum) {
        this.activityNotReleaseNum = activityNotReleaseNum;
    }

    public int getHomeWorkDoingNum() {
        return homeWorkDoingNum;
    }

    public void setHomeWorkDoingNum(int homeWorkDoingNum) {
        this.homeWorkDoingNum = homeWorkDoingNum;
    }

    public int getActivityDoingNum() {
        return activityDoingNum;
    }

    public void setActivityDoingNum(int activityDoingNum) {
        this.activityDoingNum = activityDoingNum;
    }
}
