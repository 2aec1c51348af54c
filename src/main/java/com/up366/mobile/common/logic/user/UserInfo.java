/*
 * Holds a user's profile fields and keeps them in step with a JSON copy saved in preferences under
 * "user-info". initWithJSONStr, also used by the string constructor, saves the text and then fills
 * every field from its keys. updateJson goes the other way: it serializes the current fields with
 * fastjson and feeds the result back through initWithJSONStr, so the saved copy picks up setter
 * changes. The @JSONField names on photoUrl and uuid make serialization emit "headPhoto" and
 * "userUuid", the same keys the parser reads.
 */
package com.up366.mobile.common.logic.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.StringUtils;
import com.up366.mobile.common.utils.PreferenceUtils;

public class UserInfo {

    /**
     * These are the utype values isTeacher compares against. A new instance starts as a student,
     * but after parsing, utype is whatever the JSON holds, or 0 when the key is absent.
     */
    public static final short USER_TYPE_TEACHER = 101;
    public static final short USER_TYPE_STUDENT = 102;

    private int birthDay;
    private int birthMonth;
    private int birthYear;
    private String classCode;
    private int classId;
    private String className;
    private String email;
    private int gender;
    private String mobile;
    private int organId;
    private String organName;
    @JSONField(name = "headPhoto")
    private String photoUrl;
    private String realname;
    private String reserved1;
    /**
     * The default of 3 lasts only until initWithJSONStr runs; a parsed string without "schoolType"
     * sets this to 0.
     */
    private int schoolType = 3;
    private int uid = 0;
    private String username;
    private int utype = USER_TYPE_STUDENT;
    @JSONField(name = "userUuid")
    private String uuid;

    public UserInfo() {
    }

    public UserInfo(String jsonStr) {
        initWithJSONStr(jsonStr);
    }

    /**
     * Call this after using setters so the preference reflects the new values; until then the
     * stored text still holds the old ones.
     */
    public void updateJson() {
        String jsonStr = JSON.toJSONString(this);
        initWithJSONStr(jsonStr);
    }


    /**
     * Null or empty input changes nothing, neither fields nor preference. Otherwise the raw text
     * is stored first, so text that fails to parse is still saved while the fields keep their old
     * values. Every field is then overwritten: fastjson gives 0 from getIntValue and null from
     * getString for a missing key, so partial JSON clears the fields it omits.
     */
    public void initWithJSONStr(String jsonStr) {
        if (StringUtils.isEmptyOrNull(jsonStr)) {
            return;
        }

        PreferenceUtils.putText("user-info", jsonStr);
        JSONObject jsObj = JSON.parseObject(jsonStr);

        birthDay = jsObj.getIntValue("birthDay");
        birthMonth = jsObj.getIntValue("birthMonth");
        birthYear = jsObj.getIntValue("birthYear");
        classCode = jsObj.getString("classCode");
        classId = jsObj.getIntValue("classId");
        className = jsObj.getString("className");
        email = jsObj.getString("email");
        gender = jsObj.getIntValue("gender");
        photoUrl = jsObj.getString("headPhoto");
        mobile = jsObj.getString("mobile");
        organId = jsObj.getIntValue("organId");
        organName = jsObj.getString("organName");
        realname = jsObj.getString("realname");
        schoolType = jsObj.getIntValue("schoolType");
        uid = jsObj.getIntValue("uid");
        username = jsObj.getString("username");
        utype = jsObj.getIntValue("utype");
        uuid = jsObj.getString("userUuid");
        reserved1 = jsObj.getString("reserved1");
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getOrganName() {
        return organName;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setSchoolType(int schoolType) {
        this.schoolType = schoolType;
    }

    public int getSchoolType() {
        return schoolType;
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

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getUtype() {
        return utype;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getClassId() {
        return classId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    /**
     * This is true only for 101. A value of 102, or any other value, including 0 from JSON without
     * "utype", counts as not a teacher.
     */
    public boolean isTeacher() {
        return utype == UserInfo.USER_TYPE_TEACHER;
    }
}
