/*
 * Mutable bean for one voter row, holding a display name, a head picture reference and the vote
 * time as a raw long; it is filled only through setters and nothing is validated.
 */
package com.up366.mobile.course.activity.modle;

/**
 * One voter of a vote option (server vote/option/users).
 */
public class ActivityVotePeopleInfo {
    private String realName;
    private String headPic;
    private long voteTime;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public long getVoteTime() {
        return voteTime;
    }

    public void setVoteTime(long voteTime) {
        this.voteTime = voteTime;
    }
}
