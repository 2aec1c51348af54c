/*
 * Runs scoring sessions from a recorded WAV file rather than the microphone, through one lazily
 * created singleton. The three part wrappers share one AsecJni instance and the executor created
 * here. Their results are reposted to the main thread and handed to the IAsecMgrCallBack set
 * through setOnStateChangeListener. startTestSession replaces any current session and queues a
 * task that streams the file's samples into the session. It then starts the wrapper chosen by the
 * session type on the calling thread. Set the callback before starting, since the session receives
 * the callback value current at that moment.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.asecmgr.MediaUtils;
import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.compress.utils.IOUtils;

public class AsecEngineAsyncHelper {

    private Context context;
    private static AsecEngineAsyncHelper helper;
    /**
     * Created by createSerialExecutor and handed to all three wrappers; executorRecord refers to
     * this same instance, so the feed task and anything the wrappers post share one queue.
     */
    private final TaskExecutor executorEngine = TaskUtils.createSerialExecutor("asec_engine_sync");
    private AsecSession curSession;
    private IWaveUpdateListener waveUpdateListener;
    private IFFTUpdateListener fftUpdateListener;
    private IAsecMgrCallBack callBack;
    private final AsecJni asecJni = new AsecJni();

    private PartAWrapper partAWrapper;
    private PartBWrapper partBWrapper;
    private PartCWrapper partCWrapper;
    /**
     * Same object as executorEngine, not a second executor.
     */
    private final TaskExecutor executorRecord = executorEngine;

    static float scoreFactor = 1.0F;

    private AsecEngineAsyncHelper(Context context) {
        this.context = context;
        partAWrapper = new PartAWrapper(context, asecJni, executorEngine);
        partBWrapper = new PartBWrapper(context, asecJni, executorEngine);
        partCWrapper = new PartCWrapper(context, asecJni, executorEngine);

        // Each wrapper listener below reposts its result to the main thread and reads callBack
        // only when the task runs, so the callback set at delivery time receives it; a null
        // callBack drops the result.
        partCWrapper.setWrapperListener(new PartCWrapper.EngineWrapperListener() {

            @Override
            public void onResult(final AsecSession session, final float min, final double snr) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        if (callBack != null)
                            callBack.onRecordTestResult(session, min, snr);
                    }
                });
            }
        });


        partBWrapper.setEngineListener(new PartBWrapper.EngineWrapperListener() {

            @Override
            public void onRecordTestResult(final AsecSession session, final PartBRecordInfo recordInfo) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        if (callBack != null)
                            callBack.onRecordTestResult(session, recordInfo);
                    }
                });
            }

        });
        // Status updates are discarded; only net-text and score results are forwarded.
        partAWrapper.setTestListener(new PartAWrapper.EngineWrapperListener() {
            @Override
            public void onVoiceStatus(int status) {

            }

            @Override
            public void onLoadNetText(final AsecSession session, final String snr) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        if (callBack != null)
                            callBack.onLoadNetText(session, snr);
                    }
                });
            }

            @Override
            public void onRecordTestResult(final AsecSession session, final RecordInfo recordInfo) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        if (callBack != null)
                            callBack.onRecordTestResult(session, recordInfo);
                    }
                });
            }
        });
    }

    /**
     * Only the first call builds the instance, so the Context given then is kept and later
     * arguments are ignored; the null check has no locking.
     */
    public static AsecEngineAsyncHelper create(Context context) {
        if (helper == null)
            helper = new AsecEngineAsyncHelper(context);
        return helper;
    }

    public void setOnStateChangeListener(IAsecMgrCallBack asecMgrCallback) {
        this.callBack = asecMgrCallback;
    }

    public void setWaveUpdateListener(IWaveUpdateListener waveUpdateListener) {
        this.waveUpdateListener = waveUpdateListener;
    }

    public void setOnFFTUpdateListener(IFFTUpdateListener fftUpdateListener) {
        this.fftUpdateListener = fftUpdateListener;
    }

    public interface IWaveUpdateListener {
        void update(byte[] buffer);
    }

    public interface IFFTUpdateListener {
        void update(byte[] fftBuf);
    }

    // xxx.wav开头的44字节需要修改
    private void writeRecordDataLengthToFile(String recordFile, long audioDataSize) {
        // Builds a header for audioDataSize bytes of audio and overwrites the start of the file
        // with it; any error is printed and not rethrown.
        byte[] waveheader = MediaUtils.getWaveHeader(audioDataSize);
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(recordFile, "rw");
            raf.seek(0);
            raf.write(waveheader);
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys and forgets the current session; does nothing when there is none.
     */
    public void forceStopAll() {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
    }

    /**
     * The previous session is destroyed first, so at most one session is current here.
     */
    public void startTestSession(final AsecSession session) {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
        session.setOnMediaStateChangeListener(callBack);
        curSession = session;
        // Set when starting the wrapper below fails, so a feed task that has not yet run returns
        // without starting the session.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        executorRecord.post(new Task() {
            @Override
            public void run() throws Exception {
                if (cancelled.get())
                    return;
                session.start();
                File f = new File(session.wavPath);
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(f, "r");
                    byte[] buf = new byte[4096];
                    // Skips the 44-byte WAV header so only sample data reaches the session; a
                    // 4140-byte file yields 4096 bytes, fed as one 4096-byte chunk.
                    raf.seek(44);
                    int len;
                    while ((len = raf.read(buf)) > 0)
                        session.writeData(buf, len);
                } catch (IOException e) {
                    Logger.error("testWav IO error " + e.getMessage(), e);
                } finally {
                    IOUtils.closeQuietly(raf);
                    // stop is in finally so the session is ended even when opening or reading the
                    // file fails.
                    session.stop();
                }
            }
        });

        // Runs after the feed task is queued: type 0 starts PartAWrapper, 1 PartBWrapper, 2
        // PartCWrapper, 11 PartBWrapper without scoring, and any other type throws.
        try {
            switch (session.type) {
                case 0:
                    partAWrapper.startRecordPartA(session);
                    break;
                case 1:
                    partBWrapper.startRecordPartB(session);
                    break;
                case 2:
                    partCWrapper.startRecordPartC(session);
                    break;
                case 11:
                    partBWrapper.startRecordPartB_No_Score(session);
                    break;
                default:
                    throw new IllegalStateException("未知的评分类型 ：" + session.type);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            // On failure the queued feed is cancelled, curSession is cleared only if no newer
            // session replaced it, the session is destroyed with the error text, and the exception
            // reaches the caller.
            cancelled.set(true);
            if (curSession == session)
                curSession = null;
            session.destroy(e.getMessage());
            throw e;
        }
    }

}
