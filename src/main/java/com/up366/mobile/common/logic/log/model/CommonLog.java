/*
 * Maps one queued upload task to a row through xUtils: each field is bound to a column by its
 * @Column name, and guid is the primary key. Besides plain accessors, the class builds a growing
 * text history of failures alongside the last error code and info.
 */
package com.up366.mobile.common.logic.log.model;

import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One queued upload in the common_log table, keyed by guid. info holds the task as JSON (a
 * BatchUploadLog for class_name "BatchUploadLog"). flag: 0 new, 1 waiting, 2 running, 3 done,
 * 4 failed.
 */
@Table(name = "common_log")
public class CommonLog {
    @Column(name = "guid", isId = true)
    private String guid;
    @Column(name = "class_name")
    private String className;
    @Column(name = "type")
    private int type;
    @Column(name = "flag")
    private int flag;
    /**
     * Nothing in this class changes the count; callers read it and set the new value.
     */
    @Column(name = "try_count")
    private int tryCount;
    @Column(name = "add_time")
    private int addTime;
    @Column(name = "update_time")
    private int updateTime;
    @Column(name = "info")
    private String info;
    /**
     * Holds only the latest failure, overwritten by setErrCode and setErrInfo; appendErrCodeInfo
     * does not touch it.
     */
    @Column(name = "err_code")
    private int errCode;
    @Column(name = "err_info")
    private String errInfo;
    /**
     * Has no getter or setter; only appendErrCodeInfo writes it, and xUtils reads the field
     * through its column.
     */
    @Column(name = "err_history")
    private String errHistory;

    /**
     * Adds one line "time code info" to the error history of this task.
     */
    public void appendErrCodeInfo(int errCode, String errInfo) {
        // Stamps the entry with the NTP-based time from TimeUtils rather than the device clock,
        // e.g. code 500 and info "timeout" give "yyyy-MM-dd HH:mm:ss 500 timeout" followed by a
        // newline.
        String line = TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss")
                + " " + errCode + " " + errInfo + "\n";
        // The first call starts the history and later calls append to it, so the text grows by one
        // line per failure with no limit.
        errHistory = errHistory == null ? line : errHistory + line;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }
}
