/*
 * Holds one user's activity record and turns it into an UrgedUserInfo keyed by uid and activity
 * id. Only uid, head picture, activity id, real name, mark, reply time and vote time are carried
 * over; selectId and username stay on this object.
 */
package com.up366.mobile.course.urged.db;

public class UrgedUserInfoActMapper {
    private String activityId;
    private String headPic;
    private int mark;
    private String realname;
    private String selectId;
    private int uid;
    private String username;
    /**
     * Has a setter but no getter. Its value reaches the result only as actShowTime.
     */
    private long replyTime;
    private long voteTime;

    public UrgedUserInfo getUrgedUserInfo () {
        UrgedUserInfo urgedUserInfo = new UrgedUserInfo();
        urgedUserInfo.setuId(uid);
        urgedUserInfo.setHeadPhoto(headPic);
        urgedUserInfo.setActivityId(activityId);
        urgedUserInfo.setRealName(realname);
        urgedUserInfo.setActivityMark(mark);
        urgedUserInfo.setActShowTime(replyTime);
        urgedUserInfo.setActVoteTime(voteTime);
        // Example: uid 7 with activity id "a1" gives "7a1". A null activityId gives "7null", by
        // Java string concatenation.
        urgedUserInfo.setId(Integer.toString(uid) + activityId);
        return urgedUserInfo;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
    public String getActivityId() {
        return activityId;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
    public String getHeadPic() {
        return headPic;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
    public int getMark() {
        return mark;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
    public String getRealname() {
        return realname;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }
    public String getSelectId() {
        return selectId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getUid() {
        return uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }

    public void setVoteTime(long voteTime) {
        this.voteTime = voteTime;
    }
    public long getVoteTime() {
        return voteTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
