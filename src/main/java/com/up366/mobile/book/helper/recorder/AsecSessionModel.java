/*
 * Persists one queued speech-scoring job as a row of the asec_session_model table, keyed by record
 * id. Each row holds the recording and net-file paths, the engine type, the duration and the
 * scoring outcome. SpeechAsyncHelper saves these rows and moves state from STATE_WAIT through
 * STATE_SCORING to STATE_SUCCESS or STATE_ERROR. It picks the next job by state and err_count.
 */
package com.up366.mobile.book.helper.recorder;

import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "asec_session_model")
public class AsecSessionModel {
    /**
     * A new instance starts at 0 (STATE_WAIT) because int fields default to zero. The queue query
     * takes every row whose state is not STATE_SUCCESS, so waiting, errored and interrupted rows
     * are all scored again.
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_SCORING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_ERROR = 3;


    /**
     * Primary key; SpeechAsyncHelper reads rows by findById and record_id queries, so saveOrUpdate
     * with an existing id overwrites that row.
     */
    @Column(name = "record_id",isId=true)
    private String recordId;
    @Column(name = "type")
    private int type;
    /**
     * Comma-separated file paths; RecordResultHelper splits this on "," when bundling files.
     */
    @Column(name = "net_files")
    private String netFiles;
    @Column(name = "wav_path")
    private String wavPath;
    @Column(name = "state")
    private int state;
    @Column(name = "result")
    private String result;
    @Column(name = "duration")
    private long duration;
    /**
     * Incremented by the media-error path in SpeechAsyncHelper; the queue orders by err_count
     * ascending, so rows with fewer failures are tried first.
     */
    @Column(name = "err_count")
    private int errCount;//评分队列中错误的个数；当评分队列异常时候用来循环评分，确保所以的数据都在入队后一定有评分结果
    @Column(name = "add_time")
    private long addTime;
    @Column(name = "cb_type")
    private int cbType;

    public AsecSessionModel() {

    }

    /**
     * Leaves state and errCount at zero and stamps addTime with the current NTP time. A null
     * cbType is stored as 0; cbType 1 makes buildResult store the engine's raw JSON as the result.
     */
    public AsecSessionModel(String recordId, int type, String netFiles, String path, long duration, Integer cbType) {
        this.recordId = recordId;
        this.type = type;
        this.netFiles = netFiles;
        this.wavPath = path;
        this.duration = duration;
        this.addTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        if (cbType == null) {
            this.cbType = 0;
        } else {
            this.cbType = cbType;
        }
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNetFiles() {
        return netFiles;
    }

    public void setNetFiles(String netFiles) {
        this.netFiles = netFiles;
    }

    public String getWavPath() {
        return wavPath;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getErrCount() {
        return errCount;
    }

    public void setErrCount(int errCount) {
        this.errCount = errCount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getCbType() {
        return cbType;
    }

    public void setCbType(int cbType) {
        this.cbType = cbType;
    }
}
