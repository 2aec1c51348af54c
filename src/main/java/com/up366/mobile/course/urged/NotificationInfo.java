package com.up366.mobile.course.urged;

/**
 * One notice to one user (inviteIds = the user's uid), serialized into the notice list JSON.
 */
public class NotificationInfo {
    private String subject;
    private String content;
    private int inviteIds;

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

    public int getInviteIds() {
        return inviteIds;
    }

    public void setInviteIds(int inviteIds) {
        this.inviteIds = inviteIds;
    }
}
