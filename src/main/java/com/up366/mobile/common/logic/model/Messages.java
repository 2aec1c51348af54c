/*
 * Maps one pushed message to the xUtils table messages, keyed by push_id. pushId and msgId stand
 * in for each other: each getter fills its field from the other when empty, so a message that came
 * with only one ID has both once read. hasRead compares readFlag with 1, and selected has no
 * @Column, so the table mapping leaves it out.
 */
package com.up366.mobile.common.logic.model;

import com.up366.common.StringUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "messages")
public class Messages implements Serializable {

    public static final int NO_READ = 0;
    /**
     * An instance field, unlike NO_READ; any readFlag other than 1 counts as unread, not just 0.
     */
    private final int HAS_READ = 1;
    @Column(isId = true, name = "push_id")
    private String pushId;

    @Column(name = "msg_id")
    private String msgId;
    @Column(name = "send_time")
    private long sendTime;
    @Column(name = "content")
    private String content;
    @Column(name = "subject")
    private String subject;
    @Column(name = "from")
    private String from;
    @Column(name = "msg_type")
    private int msgType;
    @Column(name = "to_uid")
    private int toUid;
    @Column(name = "read_flag")
    private int readFlag;

    @Column(name = "type")
    private int type;

    @Column(name = "read_time")
    private long readTime;

    @Column(name = "extend")
    private String extend;

    private boolean selected = false;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        // Writes the fallback back into pushId, so later equals and hashCode calls see the filled
        // value.
        if (StringUtils.isEmptyOrNull(pushId)) pushId = msgId;
        return pushId;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public boolean hasRead() {
        return getReadFlag() == HAS_READ;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        // Same fallback the other way; when both IDs are empty, msgId takes pushId's empty value.
        if (StringUtils.isEmptyOrNull(msgId)) msgId = pushId;
        return msgId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Messages messages = (Messages) o;

        if (toUid != messages.toUid) return false;
        if (pushId != null ? !pushId.equals(messages.pushId) : messages.pushId != null)
            return false;
        return msgId != null ? msgId.equals(messages.msgId) : messages.msgId == null;

    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, in the usual 31-multiplier form, so equal
        // messages hash alike.
        int result = pushId != null ? pushId.hashCode() : 0;
        result = 31 * result + (msgId != null ? msgId.hashCode() : 0);
        result = 31 * result + toUid;
        return result;
    }

    @Override
    public String toString() {
        return "Messages{ " +
                "msgId='" + msgId + '\'' +
                ", pushId='" + pushId + '\'' +
                ", sendTime=" + sendTime +
                ", content='" + content + '\'' +
                ", subject='" + subject + '\'' +
                ", from='" + from + '\'' +
                ", msgType=" + msgType +
                ", toUid=" + toUid +
                ", readFlag=" + readFlag +
                ", type=" + type +
                ", readTime=" + readTime +
                ", extend='" + extend + '\'' +
                ", selected=" + selected +
                '}';
    }
}
