/*
 * Records microphone audio into a WAV file while streaming it to a scoring session, and can also
 * score an existing WAV file. One lazily created singleton owns at most one current AsecSession.
 * startRecord and testWav destroy any previous session, queue the audio source on the record
 * executor, and start the part wrapper matching the type. The wrappers share one AsecJni instance
 * and a separate engine executor, and their results are reposted to the main thread for the
 * IAsecMgrCallBack. The capture loop runs while its session is current and not in state 1, 2 or 3.
 * Afterwards it rewrites the WAV header with the real length and stores an MD5 of the audio.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;
import android.media.AudioRecord;

import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.asecmgr.MediaUtils;
import com.up366.asecengine.asecmgr.RecordFatory;
import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.common.FileUtilsUp;
import com.up366.common.digest.Hex;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.compress.utils.IOUtils;

public class AsecEngineHelper {

    private Context context;
    private static AsecEngineHelper helper;
    /**
     * Two separate executors: capture and WAV feeding are posted to executorRecord, while
     * executorEngine is handed to the part wrappers.
     */
    private final TaskExecutor executorRecord = TaskUtils.createSerialExecutor("asec_record");
    private final TaskExecutor executorEngine = TaskUtils.createSerialExecutor("asec_engine");
    private AsecSession curSession;
    private IWaveUpdateListener waveUpdateListener;
    private IFFTUpdateListener fftUpdateListener;
    private IAsecMgrCallBack callBack;
    private final AsecJni asecJni = new AsecJni();

    private PartAWrapper partAWrapper;
    private PartBWrapper partBWrapper;
    private PartCWrapper partCWrapper;

    /**
     * Copied into each session built by startRecord and changed only through setPartAScoreFactor.
     */
    static float scoreFactor = 1.0F;

    private AsecEngineHelper(Context context) {
        this.context = context;
        partAWrapper = new PartAWrapper(context, asecJni, executorEngine);
        partBWrapper = new PartBWrapper(context, asecJni, executorEngine);
        partCWrapper = new PartCWrapper(context, asecJni, executorEngine);

        // Wrapper results are reposted to the main thread, and callBack is read there when the
        // task runs.
        partCWrapper.setWrapperListener(new PartCWrapper.EngineWrapperListener() {

            @Override
            public void onResult(final AsecSession session, final float min, final double snr) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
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
                        callBack.onRecordTestResult(session, recordInfo);
                    }
                });
            }

        });
        // Status updates are discarded; net-text and score results are forwarded only when a
        // callback is set.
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
     * Only the first call constructs the helper; its Context is kept and later arguments are
     * ignored.
     */
    public static AsecEngineHelper create(Context context) {
        if (helper == null)
            helper = new AsecEngineHelper(context);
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

    /**
     * Returns true whenever it returns; a failure while starting a wrapper is logged, destroys the
     * new session and is rethrown.
     */
    public boolean startRecord(String recordId, int type, String netFiles, String wavPath, boolean isAsync, int jsonType) {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
        AsecSession session = new AsecSession(recordId, type, netFiles, wavPath, isAsync);
        session.setJsonResultType(jsonType);
        // The factor is read once here, so a later setPartAScoreFactor call does not change this
        // session.
        session.scoreFactor = scoreFactor;
        session.setOnMediaStateChangeListener(callBack);
        curSession = session;
        // The capture loop is queued before any wrapper starts, and it keeps running only while
        // this session stays current.
        startRecordLoop(session);
        // With isAsync set, capture still runs but this method starts no wrapper for the session.
        if ( ! session.isAsync) {
            try {
                switch (type) {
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
                        throw new IllegalStateException("未知的评分类型 ：" + type);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                session.destroy(e.getMessage());
                throw e;
            }
        }
        return true;
    }

    /**
     * A matching recordId stops the session and clears curSession, which ends the capture loop at
     * its next check. A different id, or a session without a recordId, makes it destroy whatever
     * session is current instead.
     */
    public void endRecord(String recordId) {
        if (curSession != null && curSession.recordId != null && curSession.recordId.equals(recordId)) {
            curSession.stop();
            curSession = null;
        } else {
            forceStopAll();
            Logger.error("endRecord invalid recordId : " + recordId);
        }
    }

    public void forceStopAll() {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
    }

    private void startRecordLoop(final AsecSession session) {
        executorRecord.post(new Task() {

            @Override
            public void run() throws Exception {
                // The recorder comes from RecordFatory, and RecordFatory.destory in finally
                // releases it whether or not the loop succeeds.
                AudioRecord audioRecord = RecordFatory.create();
                audioRecord.startRecording();
                session.start();
                long readTimeCount = 0, avgReadTimeCount = 0, maxReadTimeCount = 0;
                long time = System.currentTimeMillis();
                long audioDataSize = 0;
                FileOutputStream fileOut = null;
                try {
                    File f = new File(session.wavPath);
                    // Any old file at the path is deleted and then opened for appending, so the
                    // file begins with a header for zero bytes that is rewritten after the loop.
                    FileUtilsUp.mkdirParentDir(f);
                    FileUtilsUp.deleteDirOrFile(f.getAbsolutePath());
                    fileOut = new FileOutputStream(f, true);
                    byte[] buffer = MediaUtils.getWaveHeader(audioDataSize);
                    fileOut.write(buffer);
                    byte[] audioDataBuffer = new byte[4096];
                    byte[] fftBuf = new byte[4096];
                    // The native FFT fills 12 output bytes per chunk, and avgFftBufs keeps the
                    // mean of each of the last 5 chunks as a ring.
                    byte[] fftBufOut = new byte[12];
                    int fftCount = 0;
                    int[] avgFftBufs = new int[5];
                    StringBuilder md5 = new StringBuilder();
                    // 状态 3、1、2 时结束录音循环
                    while (session.isCurrentSession(curSession) && session.state != 3 && session.state != 1 && session.state != 2) {
                        long recordtime = System.currentTimeMillis();
                        int bufferReadResult = audioRecord.read(audioDataBuffer, 0, audioDataBuffer.length);
                        readTimeCount++;
                        // maxReadTimeCount keeps the slowest single read; avgReadTimeCount sums
                        // all read times until it is divided by readTimeCount after the loop.
                        maxReadTimeCount = (System.currentTimeMillis() - recordtime > maxReadTimeCount) ? (System.currentTimeMillis() - recordtime) : maxReadTimeCount;
                        avgReadTimeCount += (System.currentTimeMillis() - recordtime);
                        if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
                            Logger.error("AudioRecord.ERROR_INVALID_OPERATION");
                            throw new IllegalStateException("AudioRecord.ERROR_INVALID_OPERATION");
                        }
                        // Each chunk goes to the session and to the file, and its MD5 hex is
                        // appended to md5; the stored value is the MD5 of that concatenated text,
                        // not of the file bytes.
                        session.writeData(audioDataBuffer, bufferReadResult);
                        fileOut.write(audioDataBuffer, 0, bufferReadResult);
                        byte[] xx = new byte[bufferReadResult];
                        System.arraycopy(audioDataBuffer, 0, xx, 0, bufferReadResult);
                        md5.append(Hex.bytesToHexString(MD5.md5(xx)));
                        if (fftUpdateListener != null) {
                            System.arraycopy(audioDataBuffer, 0, fftBuf, 0, audioDataBuffer.length);
                            asecJni.fft(1, 16, fftBuf, 1024, fftBufOut, 12);
                            // Integer mean of the 12 output bytes; Java bytes are signed, so
                            // values above 127 count as negative.
                            avgFftBufs[fftCount] = 0;
                            for (byte b : fftBufOut)
                                avgFftBufs[fftCount] += b;
                            avgFftBufs[fftCount] /= fftBufOut.length;
                            fftCount++; // 取平均值
                            fftCount %= avgFftBufs.length;
                            // avg is the mean over all 5 slots, with unfilled slots counting as 0,
                            // clamped to 20..50 as the bound for delNoice. Slot means 10, 60, 70,
                            // 30, 40 give 210/5 = 42, which is kept; 15 would rise to 20 and 70
                            // would drop to 50. A first chunk with mean 40 gives 40/5 = 8, raised
                            // to 20.
                            int avg = 0;
                            for (int b : avgFftBufs)
                                avg += b;
                            avg /= avgFftBufs.length;
                            int maxbound = avg > 50 ? 50 : avg;
                            maxbound = avg < 20 ? 20 : maxbound;
                            asecJni.delNoice(fftBufOut, fftBufOut.length, maxbound);
                            fftUpdateListener.update(fftBufOut);
                        }
                        if (waveUpdateListener != null) // 输出波形数据
                            waveUpdateListener.update(audioDataBuffer);

                        // Counts only sample bytes, without the header, and is used for both the
                        // rate log and the final header.
                        audioDataSize += bufferReadResult;
                    }
                    // The rate is bytes per millisecond of wall time, or 0 when no time elapsed;
                    // 320000 bytes over 10000 ms logs 32.
                    long timesegment = System.currentTimeMillis() - time;
                    session.duration = timesegment;
                    GB.getCallBack().sendLog("asec rate-" + (timesegment > 0 ? audioDataSize / timesegment : 0));
                    Logger.info("AsecEngineHelper - rates - :" + (timesegment > 0 ? audioDataSize / timesegment : 0));
                    // If the header rewrite throws, the catch below destroys the session, and
                    // setMd5Str and audioRecord.stop are skipped.
                    writeRecordDataLengthToFile(session.wavPath, audioDataSize); // 写文件长度头
                    String md5wav = MD5.md5(md5.toString());
                    session.setMd5Str(md5wav);
                    avgReadTimeCount = readTimeCount != 0 ? (avgReadTimeCount / readTimeCount) : avgReadTimeCount;
                    GB.getCallBack().sendLog("RecorderTime: readTimeCount:" + readTimeCount + " avgReadTimeCount:" + avgReadTimeCount + " maxReadTimeCount:" + maxReadTimeCount);
                    long tm = System.currentTimeMillis();
                    audioRecord.stop();
                    GB.getCallBack().sendLog("audioRecord.stop() time -" + (System.currentTimeMillis() - tm));
                    Logger.debug("count AsecEngineHelper.run time : " + (System.currentTimeMillis() - tm) + "ms");
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                    // Any failure here, including the invalid-operation read, destroys the session
                    // with this fixed message rather than the error text.
                    session.destroy("录音机状态错误！");
                } finally {
                    IOUtils.closeQuietly(fileOut);
                    RecordFatory.destory();
                }
            }
        });
    }

    // xxx.wav开头的44字节需要修改
    private void writeRecordDataLengthToFile(String recordFile, long audioDataSize) {
        // Overwrites the start of the file with a header for audioDataSize bytes; errors are
        // rethrown as IllegalStateException, so the record loop's catch destroys the session.
        byte[] waveheader = MediaUtils.getWaveHeader(audioDataSize);
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(recordFile, "rw");
            raf.seek(0);
            raf.write(waveheader);
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Scores an existing WAV file through a non-async session with recordId testAsec, using the
     * same type mapping as startRecord. The file is fed on the record executor while the wrapper
     * starts on the calling thread. No scoreFactor or JSON type is set on this session here.
     */
    public void testWav(final int type, String wavPath, String netFiles) {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
        final AsecSession session = new AsecSession("testAsec", type, netFiles, wavPath, false);
        session.setOnMediaStateChangeListener(callBack);
        curSession = session;
        executorRecord.post(new Task() {
            @Override
            public void run() throws Exception {
                session.start();
                File f = new File(session.wavPath);
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(f, "r");
                    byte[] buf = new byte[4096];
                    // Skips the 44-byte header; chunks are hashed as in the capture loop, so the
                    // resulting MD5 depends on the 4096-byte read boundaries.
                    raf.seek(44);
                    int len;
                    StringBuilder md5 = new StringBuilder();
                    while ((len = raf.read(buf)) > 0) {
                        session.writeData(buf, len);
                        byte[] xx = new byte[len];
                        System.arraycopy(buf, 0, xx, 0, len);
                        md5.append(Hex.bytesToHexString(MD5.md5(xx)));
                    }
                    String md5wav = MD5.md5(md5.toString());
                    session.setMd5Str(md5wav);
                    Logger.info("TAG - 2018/7/11 - AsecEngineHelper - run - md5 :" + md5wav);
                } catch (IOException e) {
                    Logger.error("testWav IO error " + e.getMessage(), e);
                } finally {
                    IOUtils.closeQuietly(raf);
                }
                // Runs after feeding, even after an IO error. The test session is ended by its
                // recordId on the main thread, only if it is still the current session.
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        if (curSession == session)
                            endRecord("testAsec");
                    }
                });
            }
        });

        try {
            switch (type) {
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
                    throw new IllegalStateException("未知的评分类型 ：" + type);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            session.destroy(e.getMessage());
            throw e;
        }
    }

    /**
     * Builds a type-0 session carrying only the net files and no WAV path, runs PartAWrapper's
     * start on the calling thread, then destroys the session at once.
     */
    public void loadNets(String netFiles) {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
        final AsecSession session = new AsecSession("testAsec", 0, netFiles, null, false);
        session.setOnMediaStateChangeListener(callBack);
        curSession = session;
        partAWrapper.startRecordPartA(session);
        session.destroy();
    }

    /**
     * Null after endRecord with a matching id or after forceStopAll.
     */
    public AsecSession getCurSession() {
        return curSession;
    }

    /**
     * Writes the static field shared by the class; only sessions that startRecord creates
     * afterwards pick up the new value.
     */
    public void setPartAScoreFactor(float scoreFactor) {
        AsecEngineHelper.scoreFactor = scoreFactor;
    }
}
