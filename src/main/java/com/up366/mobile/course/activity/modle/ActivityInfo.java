/*
 * Maps one course activity to the course_activity table through xUtils column annotations. Besides
 * plain accessors, it holds the int codes that activityType, activityStatus and status are
 * compared against. It also has two read helpers: a name getter that replaces an empty value with
 * "" and an end-time getter that turns the stored long into display text.
 */
package com.up366.mobile.course.activity.modle;

import com.up366.common.StringUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_activity")
public class ActivityInfo {

    /**
     * This is the primary key column (isId = true). Every other field maps to the column named in
     * its own annotation.
     */
    @Column(name = "activity_id", isId = true)
    private String activityId;

    @Column(name = "course_id")
    private int courseId;

    @Column(name = "activity_name")
    private String activityName;

    @Column(name = "desc")
    private String desc;

    @Column(name = "activity_type")
    private int activityType;

    @Column(name = "activity_status")
    private int activityStatus;

    /**
     * createTime, endTime and releaseTime are all longs. Only endTime has a text form, which
     * getEndTimeStr returns.
     */
    @Column(name = "create_time")
    private long createTime;

    @Column(name = "status")
    private int status;

    @Column(name = "end_time")
    private long endTime;

    @Column(name = "joined_count")
    private int joinedCount;

    @Column(name = "total_count")
    private int totalCount;

    @Column(name = "release_time")
    private long releaseTime;



    /**
     * These are the values for activityType. The setter stores any int without checking it against
     * them.
     */
    public static final int ACTIVITY_TYPE_SHOW = 1;
    public static final int ACTIVITY_TYPE_VOTE = 2;

    /**
     * Status codes reuse numbers across meanings: SUBMIT and OLD are both 2, and NOSUBMIT and
     * CURRENT are both 1. A stored value only reads correctly against the constant group the
     * caller has in mind.
     */
    public static final int ACTIVITY_STATUS_NOT_PUBLISH   = 0;
    public static final int ACTIVITY_STATUS_SUBMIT        = 2;
    public static final int ACTIVITY_STATUS_NOSUBMIT      = 1;
    public static final int ACTIVITY_STATUS_CURRENT       = 1;
    public static final int ACTIVITY_STATUS_OLD           = 2;

    /**
     * This group also overlaps itself: CREATE equals CURRENT at 1, and SURE_PUBLISH equals OVER at
     * 2. A switch over these values therefore cannot use both names of a pair as separate case
     * labels.
     */
    public static final int COURSE_ACT_TYPE_NOUP           = 0;  //未上架
    public static final int COURSE_ACT_TYPE_CURRENT        = 1;  // (已上架)当前活动
    public static final int COURSE_ACT_TYPE_OVER           = 2;  // (已上架)已结束活动
    public static final int COURSE_ACT_TYPE_COPY           = 3;  // 复制创建
    public static final int COURSE_ACT_TYPE_CREATE         = 1;  //创建
    public static final int COURSE_ACT_TYPE_SAVE           = 4;  // 保存
    public static final int COURSE_ACT_TYPE_SURE_PUBLISH   = 2;  //确认发布

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns an empty string whenever StringUtils.isEmptyOrNull flags the field, so callers can
     * use the result directly. The field itself keeps whatever was set.
     */
    public String getActivityName() {
        return StringUtils.isEmptyOrNull(activityName)?"":activityName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Formatting is delegated to TimeUtilsApp.getEndTime on each call. Nothing is cached, so a
     * later setEndTime shows up on the next call.
     */
    public String getEndTimeStr(){
       return TimeUtilsApp.getEndTime(endTime);
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
