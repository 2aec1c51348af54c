/*
 * Mutable bean holding one show activity; every field is private with a plain getter and setter,
 * so an instance is filled field by field and nothing is checked or derived when a value is set.
 */
package com.up366.mobile.course.activity.modle;

/**
 * Detail of a show activity (server show/info); also the form sent when a show is created or
 * edited. id is the numeric activity id, 0 for a new show.
 */
public class ActivityShowInfo {
    /**
     * Kept as an int, while the vote classes carry their activity id as a String, so code that
     * moves ids between the two kinds of activity has to convert them.
     */
    private int id;
    private int courseId;
    private String name;
    private String content;
    private String creatorName;
    /**
     * createTime and endTime are raw long values with no unit fixed here; any formatting, or any
     * comparison against a clock to decide whether the show is over, happens in the caller.
     */
    private long createTime;
    private long endTime;
    private int status;
    /**
     * joinCount and totalCount are stored independently of each other; nothing here keeps
     * joinCount at or below totalCount or derives one from the other.
     */
    private int joinCount;
    private int totalCount;
    private String showPictureUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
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

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getShowPictureUrl() {
        return showPictureUrl;
    }

    public void setShowPictureUrl(String showPictureUrl) {
        this.showPictureUrl = showPictureUrl;
    }
}
