/*
 * One reply to a course question. Its string fields start as empty strings, so their getters
 * return non-null until a setter stores null. getAttachments parses attachmentUrl as a JSON array
 * of ImageAttachInfo on every call. equals and hashCode use only floor, the reply's position.
 */
package com.up366.mobile.course.question.modle;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;

public class QuestionReplyInfo {

    /**
     * Constants for the like state, kept next to the isLike field.
     */
    public static final int COURSE_QUES_IS_LIKE = 1;
    public static final int COURSE_QUES_IS_NOT_LIKE = 2;

    private int goodFlag;
    private int delFlag;
    private int floor;
    private String replyId = "";
    private String discussId = "";
    private String content = "";
    private String headPhoto = "";
    private int isLike;
    private int likeNum;//赞的数量
    private String replyName = "";


    private long replyTime;

    /**
     * Despite the field name, getAttachments reads this as JSON array text, not as a single
     * address.
     */
    private String attachmentUrl = "";//附件的地址

    private int isCreator;

    public QuestionReplyInfo() {
    }

    /**
     * Sets only the id fields. floor stays 0, so any two replies built this way are equal under
     * equals.
     */
    public QuestionReplyInfo(String replyId, String discussId, int isCreator){
        this.replyId = replyId;
        this.discussId = discussId;
        this.isCreator = isCreator;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Parses the text on every call, with nothing cached. When parsing yields null, the caller
     * gets Collections.emptyList(), which cannot be modified.
     */
    public List<ImageAttachInfo> getAttachments() {
        List<ImageAttachInfo> tem = JSON.parseArray(attachmentUrl, ImageAttachInfo.class);
        if (tem == null) {
            tem = Collections.emptyList();
        }
        return tem;
    }

    public int getGoodFlag() {
        return goodFlag;
    }

    public void setGoodFlag(int goodFlag) {
        this.goodFlag = goodFlag;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyName() {
        return replyName;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuestionReplyInfo)) return false;

        QuestionReplyInfo that = (QuestionReplyInfo) o;

        // Only the floor is compared, so replies with different replyId or discussId values but
        // the same floor are equal. For example, floor 3 of two different questions.
        return floor == that.floor;

    }

    @Override
    public int hashCode() {
        // The floor itself is the hash, which keeps hashCode consistent with equals.
        return floor;
    }
}
