/*
 * Holds one user's homework record, with field names in snake case. getUrgedUserInfo turns it into
 * an UrgedUserInfo keyed by uid and test id. Only head photo, test id, end time, real name, score,
 * stustatus, uid, username and the class-user flag are copied. begin_time, class_id, duration,
 * organ_id, pkid, status, test_no and user_uuid stay on this object.
 */
package com.up366.mobile.course.urged.db;

import com.alibaba.fastjson.annotation.JSONField;

public class UrgedUserInfoHwMapper {

    private long begin_time;
    private int class_id;
    private int duration;
    private long end_time;
    private int organ_id;
    private String pkid;
    private String realname;
    private float score;
    private int status;
    private int stustatus;
    private int test_no;
    private int uid;
    private String user_uuid;
    private String head_photo;
    private String test_id;
    private String username;
    /**
     * fastjson reads and writes this flag under the key "isClassUser". When that key is absent the
     * field keeps its default of true.
     */
    @JSONField(name = "isClassUser")
    private boolean classUser = true;

    public UrgedUserInfo getUrgedUserInfo() {
        UrgedUserInfo urgedUserInfo = new UrgedUserInfo();
        urgedUserInfo.setHeadPhoto(head_photo);
        urgedUserInfo.setHwId(test_id);
        // end_time is stored as the submit time, and stustatus (not status) becomes hwStustatus.
        urgedUserInfo.setHwSubmitTime(end_time);
        urgedUserInfo.setRealName(realname);
        urgedUserInfo.setHwScore(score);
        urgedUserInfo.setHwStustatus(stustatus);
        urgedUserInfo.setuId(uid);
        // Same key scheme as the activity mapper, for example uid 12 with test id "t9" gives
        // "12t9". A null test_id gives "12null".
        urgedUserInfo.setId(Integer.toString(uid) + test_id);
        urgedUserInfo.setUsername(username);
        urgedUserInfo.setClassUser(classUser);
        return urgedUserInfo;
    }

    public boolean isClassUser() {
        return classUser;
    }

    public void setClassUser(boolean classUser) {
        this.classUser = classUser;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }
    public long getBegin_time() {
        return begin_time;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }
    public int getClass_id() {
        return class_id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getDuration() {
        return duration;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
    public long getEnd_time() {
        return end_time;
    }

    public void setOrgan_id(int organ_id) {
        this.organ_id = organ_id;
    }
    public int getOrgan_id() {
        return organ_id;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }
    public String getPkid() {
        return pkid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
    public String getRealname() {
        return realname;
    }

    public void setScore(float score) {
        this.score = score;
    }
    public float getScore() {
        return score;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setStustatus(int stustatus) {
        this.stustatus = stustatus;
    }
    public int getStustatus() {
        return stustatus;
    }

    public void setTest_no(int test_no) {
        this.test_no = test_no;
    }
    public int getTest_no() {
        return test_no;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getUid() {
        return uid;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }
    public String getUser_uuid() {
        return user_uuid;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
}
