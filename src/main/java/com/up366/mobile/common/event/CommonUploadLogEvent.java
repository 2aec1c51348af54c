/*
 * Upload progress or result event built from a CommonLog, copying its guid, flag and error fields,
 * plus a reference key, a type and byte counts taken from a BatchUploadLog. The one-argument
 * constructor derives that BatchUploadLog from the same CommonLog through fromSimple, while the
 * other accepts one ready-made. The flag drives the three state checks: 3 means success, 4 means
 * failure and any other value means a progress update.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;

public class CommonUploadLogEvent {
    private final int flag;
    private final int errCode;
    private final String errInfo;
    private final String refKey;
    private final int type;
    private final String guid;
    private final long overFileSize;
    private final long totalFileSize;
    public CommonUploadLogEvent(CommonLog cLog) {
        guid = cLog.getGuid();
        flag = cLog.getFlag();
        errCode = cLog.getErrCode();
        errInfo = cLog.getErrInfo();
        BatchUploadLog batchUploadLog = BatchUploadLog.fromSimple(cLog);
        refKey = batchUploadLog.getRefKey();
        type = batchUploadLog.getType();
        overFileSize = batchUploadLog.getOverFileSize();
        totalFileSize = batchUploadLog.getTotalFileSize();
    }

    public CommonUploadLogEvent(CommonLog cLog, BatchUploadLog bLog) {
        guid = cLog.getGuid();
        flag = cLog.getFlag();
        errCode = cLog.getErrCode();
        errInfo = cLog.getErrInfo();
        refKey = bLog.getRefKey();
        type = bLog.getType();
        overFileSize = bLog.getOverFileSize();
        totalFileSize = bLog.getTotalFileSize();
    }

    public int getFlag() { return flag;}
    // flag 3: completed, flag 4: failed
    public boolean isSuccess() {
        return flag == 3;
    }
    public boolean isProgressUpdate() {
        // For any flag value, exactly one of isSuccess, isFailed and isProgressUpdate returns
        // true.
        return flag != 3 &&
                flag != 4;
    }
    public boolean isFailed() { return flag == 4; }

    public int getErrCode() { return errCode; }
    public String getErrInfo() {
        return errInfo;
    }

    public String getRefKey() {
        return refKey;
    }
    public int getPercent() {
        // Returns 0 when the total is 0, which avoids dividing by zero. Otherwise the result is
        // truncated: 250 of 1000 bytes gives 25, and 999 of 1000 gives 99. The multiplication is
        // done in long before the division, so large sizes do not overflow int.
        return totalFileSize == 0 ? 0 : (int)(overFileSize * 100 / totalFileSize);
    }
    public int getType() {
        return type;
    }
    public String getGuid() {
        return guid;
    }
    public long getOverFileSize() {
        return overFileSize;
    }
    public long getTotalFileSize() {
        return totalFileSize;
    }
}
