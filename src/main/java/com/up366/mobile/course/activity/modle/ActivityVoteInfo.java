/*
 * Mutable bean for a vote activity together with its nested Option list: the outer object carries
 * the vote's settings and counters, and each Option carries one choice plus the current user's
 * checked flag. The options list starts as an empty ArrayList, so a newly built vote can be filled
 * by adding to getOptions() without a null check. setOptions replaces that list outright, and
 * passing null leaves the field null. No setter validates isSingle, isPublic or any counter.
 */
package com.up366.mobile.course.activity.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a vote activity (server vote/info) with its options; also the form sent when a vote
 * is created or edited. isSingle 1 single / 2 multiple choice, isPublic 1 public / 2 anonymous.
 */
public class ActivityVoteInfo {

    /**
     * One choice of the vote; checked is the current user's selection.
     */
    public static class Option {
        /**
         * id, value and desc are Strings that are never checked for null or uniqueness, so two
         * options with the same id can sit in one list.
         */
        private String id;
        private String value;
        private String desc;
        /**
         * Defaults to false and changes only through setChecked; the class does not enforce single
         * choice, so when isSingle is 1, unchecking the other options is the caller's job.
         */
        private boolean checked;

        /**
         * Leaves every field null and checked false, so an instance can be built empty and then
         * filled through the setters.
         */
        public Option() {
        }

        /**
         * checked stays false here; a selection has to be made afterwards through setChecked.
         */
        public Option(String id, String value, String desc) {
            this.id = id;
            this.value = value;
            this.desc = desc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    private String activityId;
    private String activityTitle;
    private String content;
    private long createTime;
    private long endTime;
    private int status;
    private int isPublic;
    /**
     * isSingle and isPublic are plain ints, so values other than 1 and 2 are stored unchanged.
     */
    private int isSingle;
    /**
     * selectNum, voteNum, totalTicket, joinedCount and totalCount are independent counters kept as
     * given; none is recomputed from the options or their checked flags.
     */
    private int selectNum;
    private int voteNum;
    private int totalTicket;
    private int joinedCount;
    private int totalCount;
    private String teacherName;
    private String votePictureUrl;
    private List<Option> options = new ArrayList<>();

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(int isSingle) {
        this.isSingle = isSingle;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getVotePictureUrl() {
        return votePictureUrl;
    }

    public void setVotePictureUrl(String votePictureUrl) {
        this.votePictureUrl = votePictureUrl;
    }

    /**
     * Returns the held list itself, not a copy, so adding, removing or checking options through it
     * changes this vote directly.
     */
    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
