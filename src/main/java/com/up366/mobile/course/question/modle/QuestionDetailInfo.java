/*
 * Holds the detail of one discussion as received, and also serves as an xUtils table entity for
 * course_question keyed by discussId. The attachment JSON is stored as text through
 * setAttachmentUrl and is turned into ImageAttachInfo objects only when getAttachmentUrl is read,
 * so this property has a String setter but a list getter.
 */
package com.up366.mobile.course.question.modle;

import com.alibaba.fastjson.JSON;
import com.up366.common.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one discussion (server discuss/info). It maps onto the stored list row of the same
 * discussion (table course_question), so its status can be updated there.
 */
@Table(name = "course_question")
public class QuestionDetailInfo {

    /**
     * Primary key of the row: a save or update through xUtils finds the stored row by this value,
     * so it must be set before the entity is written.
     */
    @Column(name = "discuss_id", isId = true)
    private String discussId;

    @Column(name = "status")
    private int status;

    private String subject;
    private String content;
    /**
     * Raw JSON array text, not a list; getAttachmentUrl parses it on each read.
     */
    private String attachmentUrl;
    private String bookId;
    private String chapterId;
    private String pageId;
    private String fullPath;
    private long createTime;
    private String realName;
    private String headPhoto;
    private int replyNum;
    private int viewNum;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    /**
     * 2 = solved.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The attachments parsed from the JSON text; empty when there are none.
     */
    public List<ImageAttachInfo> getAttachmentUrl() {
        // Null or empty text yields a fresh empty list, so callers can iterate without a null
        // check.
        if (StringUtils.isEmptyOrNull(attachmentUrl)) {
            return new ArrayList<>();
        }
        // Parses anew on each call, so edits to the returned list are not written back to
        // attachmentUrl; each array element becomes one ImageAttachInfo by matching its keys to
        // that class's setters.
        return JSON.parseArray(attachmentUrl, ImageAttachInfo.class);
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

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

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
