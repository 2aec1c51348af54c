/*
 * Holds one course question as a row of the xUtils-mapped table course_question, with each field
 * tied to a column by its annotation. The getters and setters only read and write the fields; the
 * class does no checks or conversions. discussId is marked isId, so it is the row key. equals and
 * hashCode also use discussId alone, so a set or map of questions holds at most one entry per
 * discussion id, whatever the other fields contain. Two questions that both lack an id count as
 * equal to each other.
 */
package com.up366.mobile.course.question.modle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="course_question")
public class QuestionInfo {

    /**
     * Values for the status field. QUESTION_STATUS_ALL (0) is also the default value of an unset
     * int status.
     */
    public static final int QUESTION_STATUS_ALL = 0;
    public static final int QUESTION_STATUS_NOSOLVE = 1;
    public static final int QUESTION_STATUS_SOLVE = 2;
    public static final int QUESTION_STATUS_ASKME = 2;
    public static final int QUESTION_STATUS_BOOK = 3;


    /**
     * The primary key of the row. It is also the only field that identity in equals and hashCode
     * depends on.
     */
    @Column(name="discuss_id", isId = true)
    private String discussId;
    @Column(name="content")
    private String content;

    @Column(name="ask_type")
    private int askType;
    @Column(name="course_id")
    private String courseId;
    @Column(name="course_name")
    private String courseName;
    @Column(name="create_time")
    private long createTime;
    @Column(name="full_path")
    private String fullPath;
    @Column(name="head_photo")
    private String headPhoto;
    @Column(name="last_reply_content")
    private String lastReplyContent;
    @Column(name="last_reply_realname")
    private String lastReplyRealname;
    @Column(name="real_name")
    private String realName;
    @Column(name="reply_num")
    private int replyNum;
    @Column(name="status")
    private int status;
    @Column(name="subject")
    private String subject;
    @Column(name="view_num")
    private int viewNum;

    @Column(name = "creator_head_photo")
    private String creatorHeadPhoto;

    @Column(name = "book_id")
    private String bookId;

    @Column(name = "chapter_id")
    private String chapterId;
    
    @Column(name = "is_creator")
    private int isCreator;

    /**
     * Changing the id of an object that is already in a HashSet or HashMap changes its hash, so
     * later lookups in that collection will no longer find it.
     */
    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorHeadPhoto() {
        return creatorHeadPhoto;
    }

    public void setCreatorHeadPhoto(String creatorHeadPhoto) {
        this.creatorHeadPhoto = creatorHeadPhoto;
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

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public int getAskType() {
        return askType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setLastReplyContent(String lastReplyContent) {
        this.lastReplyContent = lastReplyContent;
    }

    public String getLastReplyContent() {
        return lastReplyContent;
    }

    public void setLastReplyRealname(String lastReplyRealname) {
        this.lastReplyRealname = lastReplyRealname;
    }

    public String getLastReplyRealname() {
        return lastReplyRealname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    /**
     * Equality ignores every column but discussId: two copies of one question with different reply
     * counts or status are still equal. The instanceof test also admits subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuestionInfo)) return false;

        QuestionInfo that = (QuestionInfo) o;

        // The null check lets two questions with null ids be equal without throwing.
        return discussId != null ? discussId.equals(that.discussId) : that.discussId == null;

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This matches equals, which treats two null ids as equal.
        return discussId != null ? discussId.hashCode() : 0;
    }
}
