/*
 * Holds the shared state of one recording between the thread that records and the thread that
 * scores. The recorder queues PCM chunks with writeData, and the scoring loop in PartAWrapper
 * drains them with readData, which waits at most 500 ms. start, stop and destroy set the state
 * code and post it to the listener as a main-thread task. So the listener has to be set before the
 * first state change. destroy also clears isCurrentSession, which is what ends the scoring loops.
 */
package com.up366.asecengine.englishengine;

import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * java层维护的session，包含录音状态管理 和录音流读取的数据
 */
public class AsecSession {

    /**
     * Values for the type passed to the constructor; nothing in this class branches on them.
     */
    public static final int PART_A = 0;
    public static final int PART_B = 1;
    public static final int PART_C = 2;
    public static final int PART_B_NOSCORE = 11;

    int type;

    /**
     * 评分资源文件
     */
    String netFiles;
    /**
     * Only stored here, through setDuration and getDuration.
     */
    long duration;
    /**
     * PartAWrapper passes this to the engine as the "score_factor" session parameter, as text such
     * as "1.0".
     */
    float scoreFactor = 1.0f;

    public boolean isAsync() {
        return isAsync;
    }

    boolean isAsync = false;
    final String wavPath;  //录音存储路径
    String recordId;  //录音识别id，用于区分录音
    /**
     * Construction time in milliseconds; isCurrentSession(AsecSession) treats two sessions with
     * the same value as the same session.
     */
    long sessionId;

    /**
     * Unbounded; the recording thread adds and the scoring thread polls, each chunk a separate
     * array.
     */
    volatile LinkedBlockingDeque<byte[]> blockingDeque; //录音数据队列
    /**
     * start sets 0, stop sets 1 or 2 depending on isAsync, and destroy sets 3.
     */
    int state; //0 录音中，1 停止，2 异步停止，3 销毁
    private boolean isCurrentSession; //是否是当前session
    private IAsecMgrCallBack onMediaStateChangeListener; // 录音开始 结束所监听的回调事件
    private String message;
    private int jsonResultType;
    private String jsonResult;
    private String md5Str;
    /**
     * Static, so setMd5Param on any instance changes the value every later session sends to the
     * engine.
     */
    private static String md5Param = "1";

    public AsecSession(String recordId, int type, String netFiles, String wavPath, boolean isAsync) {
        this.recordId = recordId;
        this.sessionId = System.currentTimeMillis();
        this.type = type;
        this.netFiles = netFiles;
        this.wavPath = wavPath;
        this.isAsync = isAsync;
        this.blockingDeque = new LinkedBlockingDeque<>();
        this.isCurrentSession = true;
    }

    /**
     * 写入数据
     */
    public void writeData(byte[] buffer, int count) {
        // Copies the first count bytes, so the caller can reuse its buffer; for example a
        // 4096-byte buffer with count 3200 queues a 3200-byte array.
        byte[] data = new byte[count];
        System.arraycopy(buffer, 0, data, 0, count);
        blockingDeque.add(data);
    }

    /**
     * 阻塞读取
     */
    public byte[] readData() {
        byte[] data = null;
        try {
            // Waits at most 500 ms. Returns null on timeout, so null means "nothing yet", not end
            // of stream. An interrupt destroys the session, so the reading loops end.
            data = blockingDeque.poll(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
            destroy();
        }
        return data;
    }

    public boolean isCurrentSession(AsecSession asecSession) {
        // Compares by sessionId only; null gives false.
        return asecSession != null && (this.sessionId == asecSession.sessionId);
    }

    public void destroy() {
        // State 3 is set before the flag is cleared, so a scoring loop that is still running sees
        // the destroyed state.
        this.state = 3;
        onRecordStateChange(this.state);
        this.isCurrentSession = false;
    }

    public void destroy(String msg) {
        // Set before destroy so the listener can read the failure text through getMessage when the
        // state-3 callback runs.
        this.message = msg;
        destroy();
    }

    public void stop() {
        // With state 2, PartAWrapper never starts the final calculation, because it scores only on
        // state 1, so it keeps polling until the session is destroyed.
        if (isAsync) {
            this.state = 2;
            onRecordStateChange(this.state);
        } else {
            this.state = 1;
            onRecordStateChange(this.state);
        }
    }

    public void start() {
        this.state = 0;
        onRecordStateChange(this.state);
    }

    private void onRecordStateChange(final int state) {
        // The state is passed by value, so the listener gets the code from the time of the call
        // even if the field changes before the task runs.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                onMediaStateChangeListener.onMediaStateResult(AsecSession.this, state);
            }
        });

    }

    public boolean isCurrentSession() {
        return isCurrentSession;
    }

    public boolean isRecord() {
        return state == 0;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setOnMediaStateChangeListener(IAsecMgrCallBack onMediaStateChangeListener) {
        this.onMediaStateChangeListener = onMediaStateChangeListener;
    }

    public String getWavPath() {
        return wavPath;
    }

    public String getNetFiles() {
        return netFiles;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMessage() {
        return message;
    }

    public int getJsonResultType() {
        return jsonResultType;
    }

    public void setJsonResultType(int jsonResultType) {
        this.jsonResultType = jsonResultType;
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(byte[] gbkJsonData) {
        try {
            // The engine returns GBK bytes; on an encoding error jsonResult keeps its earlier
            // value.
            jsonResult = new String(gbkJsonData, "GBK");
        } catch (UnsupportedEncodingException e) {
            Logger.info("TAG - 2018/7/11 - AsecSession - setJsonResult - ", e);
        }
    }

    public String getMd5Str() {
        return md5Str;
    }

    protected void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public String getMd5Param() {
        return md5Param;
    }

    public void setMd5Param(String md5Param) {
        AsecSession.md5Param = md5Param;
    }
}
