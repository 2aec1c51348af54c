/*
 * Write-only bean for a course member: its fields have setters but no getters, and
 * getQusetionInvitePeople builds a new QuestionInvitePeopleInfo from name, uid, photo and utype,
 * in that argument order.
 */
package com.up366.mobile.course.question.modle;

/**
 * A member of a course (server user/course-users), turned into an invite candidate.
 */
public class CourseStudent {
    private String uid;
    private String realName;
    private String headPhoto;
    private int utype;

    public QuestionInvitePeopleInfo getQusetionInvitePeople() {
        return new QuestionInvitePeopleInfo(realName, uid, headPhoto, utype);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }
}
