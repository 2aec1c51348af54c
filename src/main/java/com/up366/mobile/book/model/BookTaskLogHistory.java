/*
 * Stores a serialized copy of an upload batch as one row keyed by the batch guid, together with
 * its type and the time the copy was made.
 */
package com.up366.mobile.book.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.nio.charset.Charset;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A copy of every queued upload batch, kept as its JSON bytes.
 */
@Table(name = "book_task_log_history")
public class BookTaskLogHistory {

    @Column(name = "guid", isId = true)
    private String guid;
    @Column(name = "type")
    private int type;
    @Column(name = "add_time")
    private long addTime;
    @Column(name = "log_data")
    private byte[] logData;

    public BookTaskLogHistory() {
    }

    public BookTaskLogHistory(BatchUploadLog log) {
        guid = log.getGuid();
        type = log.getType();
        // The time this history row is created, not a time taken from the batch.
        addTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        // fastjson serializes the whole batch, and the text is stored as UTF-8 bytes, so it must
        // be decoded as UTF-8 to restore it.
        logData = JSON.toJSONString(log).getBytes(Charset.forName("UTF-8"));
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public byte[] getLogData() {
        return logData;
    }

    public void setLogData(byte[] logData) {
        this.logData = logData;
    }
}
