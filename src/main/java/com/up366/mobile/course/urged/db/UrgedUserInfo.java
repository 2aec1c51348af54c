/*
 * Holds one user's standing on one homework or activity, stored as a row of the urged_user_info
 * table through xUtils column annotations. The homework and activity mapper classes build these
 * objects, and each fills only the columns of its own kind. The urge screen reads lists of them
 * from the database to show rows and to count who can be urged. Two fields without column
 * annotations carry per-view state.
 */
package com.up366.mobile.course.urged.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "urged_user_info")
public class UrgedUserInfo {
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public float getHwScore() {
        return hwScore;
    }

    public void setHwScore(float hwScore) {
        this.hwScore = hwScore;
    }

    /**
     * Primary key, which the mappers build as the decimal uId followed by the test or activity id.
     * For example, uId 12 with id "abc" gives "12abc", so one user gets a separate row for each
     * homework or activity.
     */
    @Column(name = "id",isId = true)
    private String id; // uId + hwId/actId

    @Column(name = "u_id")
    private int uId;

    @Column(name = "username")
    private String username;

    @Column(name = "real_name")
    private String realName;

    @Column(name = "head_photo")
    private String headPhoto;

    /**
     * Filled only by the homework mapper; objects built from activity records keep 0.
     */
    @Column(name = "hw_score")
    private float hwScore;

    @Column(name = "activity_id")
    private String activityId;

    @Column(name = "hw_id")
    private String hwId;

    /**
     * Copied from the homework record's stustatus field, not its status field.
     */
    @Column(name = "hw_stustatus")
    private int hwStustatus;

    @Column(name = "activity_mark")
    private int activityMark;

    @Column(name = "act_vote_time")
    private long actVoteTime;

    @Column(name = "act_show_time")
    private long actShowTime;

    @Column(name = "hw_submit_time")
    private long hwSubmitTime;

    @Column(name = "last_urged_time")
    private long lastUrgedTime;

    /**
     * Stored as an int rather than a boolean. isCanUrged and getCanUrged both return it unchanged.
     * Neither mapper sets it, so objects built by them start at 0.
     */
    @Column(name = "can_urged")
    private int canUrged;

    /**
     * Defaults to true, and the activity mapper never changes it, so activity-built objects report
     * true.
     */
    @Column(name = "class_user")
    private boolean classUser = true;

    private transient boolean selected;
    private transient int viewType;


    public int getuId() {
        return uId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getHwStustatus() {
        return hwStustatus;
    }

    public void setHwStustatus(int hwStustatus) {
        this.hwStustatus = hwStustatus;
    }

    public int getActivityMark() {
        return activityMark;
    }

    public void setActivityMark(int activityMark) {
        this.activityMark = activityMark;
    }

    public long getActVoteTime() {
        return actVoteTime;
    }

    public void setActVoteTime(long actVoteTime) {
        this.actVoteTime = actVoteTime;
    }

    public long getActShowTime() {
        return actShowTime;
    }

    public void setActShowTime(long actShowTime) {
        this.actShowTime = actShowTime;
    }

    public long getHwSubmitTime() {
        return hwSubmitTime;
    }

    public void setHwSubmitTime(long hwSubmitTime) {
        this.hwSubmitTime = hwSubmitTime;
    }

    public long getLastUrgedTime() {
        return lastUrgedTime;
    }

    public void setLastUrgedTime(long lastUrgedTime) {
        this.lastUrgedTime = lastUrgedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int isCanUrged() {
        return canUrged;
    }

    public void setCanUrged(int canUrged) {
        this.canUrged = canUrged;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getCanUrged() {
        return canUrged;
    }

    public boolean isClassUser() {
        return classUser;
    }

    public void setClassUser(boolean classUser) {
        this.classUser = classUser;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
