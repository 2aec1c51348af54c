/*
 * Mutable bean for one option's tally, in which only id, name and value come from the option
 * itself; the other fields are plain storage with no link to each other. No share or percentage is
 * derived here, so a ratio such as value 3 of totalTicket 12, one quarter, is computed by the
 * caller, which also has to handle a totalTicket of 0.
 */
package com.up366.mobile.course.activity.modle;

/**
 * Tally of one vote option (server vote/result): value is its ticket count. The screen fills in
 * totalTicket, color (0..2), activity id, course name and visibility before showing it.
 */
public class ActivityVoteResultInfo {
    private String id;
    private String activityId;
    private String name;
    private int value;
    /**
     * Stored as a plain int; the setter does not enforce the 0..2 range.
     */
    private int color;
    private int totalCount;
    private int totalTicket;
    private int isPublic;
    private String courseName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
