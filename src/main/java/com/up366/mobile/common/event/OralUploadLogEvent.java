/*
 * Upload progress event built from raw values rather than from a log record: an error text, a flag
 * and byte counts. Flag 3 means success, 4 means failure and any other value means a progress
 * update.
 */
package com.up366.mobile.common.event;

public class OralUploadLogEvent {
    private final int flag;
    private final String errInfo;
    private final long overFileSize;
    private final long totalFileSize;

    public OralUploadLogEvent(String errInfo, int flag, long overFileSize, long totalFileSize) {
        this.errInfo = errInfo;
        this.overFileSize = overFileSize;
        this.totalFileSize = totalFileSize;
        this.flag = flag;
    }

    // flag 3: completed, flag 4: failed
    public boolean isSuccess() {
        return flag == 3;
    }
    public boolean isProgressUpdate() {
        return flag != 3 &&
                flag != 4;
    }
    public boolean isFailed() { return flag == 4; }
    public String getErrInfo() {
        return errInfo;
    }
    public int getPercent() {
        // Returns 0 when the total is 0. Otherwise the value is computed in long and truncated;
        // e.g. 512 of 2048 bytes gives 25.
        return totalFileSize == 0 ? 0 : (int)(overFileSize * 100 / totalFileSize);
    }
    public long getOverFileSize() {
        return overFileSize;
    }
    public long getTotalFileSize() {
        return totalFileSize;
    }
    public int getFlag() {
        return flag;
    }
}
