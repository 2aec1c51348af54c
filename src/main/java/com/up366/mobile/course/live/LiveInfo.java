/*
 * Mutable bean for one live class that also orders itself by an app-assigned weight. compareTo
 * returns Long.compare(o.weight, weight), which reverses the natural order, so sorting puts the
 * highest weight first: weights 5, 9 and 1 sort as 9, 5, 1. Equal weights compare as 0 and keep
 * their relative order under a stable sort such as Collections.sort.
 */
package com.up366.mobile.course.live;

/**
 * A live class. status: 0 or 3 live, 1 scheduled, 2 ended; a non-empty vodUrl means a replay.
 * liveViewType (row kind) and weight (higher sorts first) are set by the app.
 */
public class LiveInfo implements Comparable<LiveInfo> {
    private String lcId;
    private String lcName;
    private String courseName;
    private long beginTime;
    private int status;
    private String vodUrl;
    private int playType;
    private int liveViewType;
    /**
     * Has a setter but no getter, so only compareTo reads it; it is 0 until set.
     */
    private long weight;

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getLcName() {
        return lcName;
    }

    public void setLcName(String lcName) {
        this.lcName = lcName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getLiveViewType() {
        return liveViewType;
    }

    public void setLiveViewType(int liveViewType) {
        this.liveViewType = liveViewType;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(LiveInfo o) {
        // Passing o.weight first gives descending order, and Long.compare avoids the overflow that
        // subtracting two longs could cause.
        return Long.compare(o.weight, weight);
    }
}
