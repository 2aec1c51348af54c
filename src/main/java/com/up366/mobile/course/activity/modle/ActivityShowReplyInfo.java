/*
 * Holds one reply in an activity show thread: author, text, like state, floor and a JSON string of
 * image attachments. Identity rests on floor alone, so collections and lookups treat two replies
 * with the same floor as one entry, whatever their showId or content. The showId-only constructor
 * builds a key for such lookups. Attachments stay a raw string until getAttachments parses them.
 */
package com.up366.mobile.course.activity.modle;

import com.alibaba.fastjson.JSON;
import com.up366.mobile.course.question.modle.ImageAttachInfo;

import java.util.List;

public class ActivityShowReplyInfo {


    public static final int ORDER_ZHENG = 1;
    public static final int ORDER_DAO = 2;

    private String activityId;

    private String showId;

    private String name;

    private String content;

    private String  attachmentUrl;

    //是否点赞过
    private int hasLiked = 0;
    /**
     * hasLiked holds one of these two values. It starts at NOT_LIKED, so a reply built without
     * like data reads as not liked.
     */
    public static final int HAS_LIKED = 1;
    public static final int NOT_LIKED = 0;

    /**
     * Position of the reply in the thread. equals and hashCode use only this value, so changing it
     * while the reply sits in a HashSet or as a HashMap key leaves it in the wrong bucket.
     */
    private int floor;

    private int likeNum;

    private String userId;

    private String userName;

    private String userPic;

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    //是否正确答案
    private int correctUserReply = 0;

    private long createTime;


    /**
     * Upload progress codes 5 to 7, which do not overlap the like values 0 and 1.
     */
    public static final int UPLOAD_FAILED = 5;
    public static final int UPLOADING = 6;
    public static final int UPLOAD_SUCCESS = 7;

    public ActivityShowReplyInfo(){

    }

    /**
     * Builds a reply that carries only showId; as a hash lookup key it matches the reply whose floor
     * is 0.
     */
    public ActivityShowReplyInfo(String showId) {
        this.showId = showId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCorrectUserReply() {
        return correctUserReply;
    }

    public void setCorrectUserReply(int correctUserReply) {
        this.correctUserReply = correctUserReply;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Parses attachmentUrl as a JSON array of ImageAttachInfo with fastjson on every call. Each
     * call returns a new list, and edits to it never reach attachmentUrl; setAttachmentUrl with
     * new JSON is what changes later results.
     */
    public List<ImageAttachInfo> getAttachments() {
        return JSON.parseArray(attachmentUrl, ImageAttachInfo.class);
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActivityShowReplyInfo)) return false;

        ActivityShowReplyInfo that = (ActivityShowReplyInfo) o;

        // Only floor is compared. Two replies with floor 3 are equal even with different showId or
        // userId, while the same showId with floors 3 and 4 is not equal.
        return floor == that.floor;

    }

    @Override
    public int hashCode() {
        // Uses floor alone, matching equals.
        return floor;
    }
}
