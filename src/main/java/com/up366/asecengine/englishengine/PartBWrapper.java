/*
 * Runs word-by-word speech scoring on the engine executor. Each startRecordPartB call posts a task
 * that opens a native engine and a scoring session, sets the session's md5 parameter and loads the
 * comma-separated model files. It then waits for the session to reach state 1 and scores the
 * recorded file at wavPath in a single call. The listener receives the result, which has per-word
 * scores and a digest of the audio, and every exit path closes the scoring session before the
 * engine. startRecordPartB_No_Score waits the same way but reports an empty record without
 * starting any engine.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.ScoreInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.digest.Hex;
import com.up366.common.digest.MD5;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

class PartBWrapper {

    private final Context context;
    private final AsecJni asecJni;
    private final TaskExecutor executorEngine;
    /**
     * Set through setEngineListener and may stay null; every call site checks it before notifying,
     * so results are dropped while it is unset.
     */
    private EngineWrapperListener engineListener = null;

    public PartBWrapper(Context context, AsecJni asecJni, TaskExecutor taskExecutor) {
        this.context = context;
        this.asecJni = asecJni;
        this.executorEngine = taskExecutor;
    }

    /**
     * 逐字评分
     */
    public void startRecordPartB(final AsecSession session) {
        // All native work runs inside the posted task, so this method returns at once; a startup
        // failure destroys the session and is rethrown to the executor as IllegalStateException.
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                // 启动Engine
                String part_bc = AsecFileUtils.getAsecModel(context) + "part_bc";
                long engineSession = asecJni.AsecMAStart(part_bc);
                // A zero handle means the engine did not start; nothing is open yet, so only the
                // session is destroyed.
                if (engineSession == 0) {
                    session.destroy("评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }
                long classId = asecJni.AsecMAStartSession(engineSession);
                // The engine is already open at this point, so it is ended before failing.
                if (classId == 0) {
                    asecJni.AsecMAEnd(engineSession);
                    session.destroy("评分引擎启动失败！-2");
                    throw new IllegalStateException("评分引擎启动失败！-2");
                }
                // The return code is only logged; a failed parameter does not stop scoring.
                int ret = asecJni.AsecMASetParam(classId, "md5", session.getMd5Param());
                Logger.info("TAG - 2018/8/6 - PartBWrapper - run - ret:" + ret);
                // getNetList ends both handles itself before throwing, so its failures need no
                // cleanup here, while loadNetData releases nothing and is therefore wrapped to
                // close them.
                List<String> netFiles = getNetList(engineSession, classId, session.netFiles);
                try {
                    loadNetData(classId, netFiles);
                } catch (IllegalStateException e) {
                    asecJni.AsecMAEndSession(classId);
                    asecJni.AsecMAEnd(engineSession);
                    throw e;
                }
                startPushAudioStream(engineSession, session, classId);
            }
        });
    }

    /**
     * Loops until the session stops being current, state 3 appears or one scoring pass finishes,
     * so AsecMAScoring runs at most once per task.
     */
    private void startPushAudioStream(long engineSession, AsecSession session, long classId) {
        while (session.isCurrentSession()) {
            if (session.state == 3) {
                asecJni.AsecMAEndSession(classId);
                asecJni.AsecMAEnd(engineSession);
                return;
            }
            // Any state other than 1 and 3 means wait: readData is called and its return is
            // ignored, because scoring reads the file at wavPath rather than streamed buffers.
            if (session.state != 1) {
                session.readData();
                continue;
            }

            int rsCode = asecJni.AsecMAScoring(classId, session.wavPath);
            // The session is checked again after scoring, so a session that was replaced or moved
            // to state 3 meanwhile gets no result.
            if (!session.isCurrentSession()) { // check session is current session
                asecJni.AsecMAEndSession(classId);
                asecJni.AsecMAEnd(engineSession);
                return;
            }
            if (session.state == 3) { // check session state.
                asecJni.AsecMAEndSession(classId);
                asecJni.AsecMAEnd(engineSession);
                return;
            }
            // A nonzero code still reaches the listener, as an empty PartBRecordInfo.
            if (rsCode != 0) {
                Logger.error("评分失败！");
                asecJni.AsecMAEndSession(classId);
                asecJni.AsecMAEnd(engineSession);

                PartBRecordInfo recordInfo = new PartBRecordInfo();
                if (engineListener != null) {
                    engineListener.onRecordTestResult(session, recordInfo);
                }
                return;
            }
            // Results are read while classId is still open; the handles are released only after
            // that.
            getScoreForSpeech(session, classId);
            asecJni.AsecMAEndSession(classId);
            asecJni.AsecMAEnd(engineSession);
            return;
        }
        // Reached only when the session stops being current during the wait.
        asecJni.AsecMAEndSession(classId);
        asecJni.AsecMAEnd(engineSession);
    }

    /**
     * Reads every score from the open scoring session into a PartBRecordInfo, stores the engine
     * JSON and an audio digest on the session, then notifies the listener.
     */
    private void getScoreForSpeech(AsecSession session, long classId) {
        PartBRecordInfo recordInfo = new PartBRecordInfo();
        // The raw score is scaled by 50 and truncated: 1.73 gives 86.5, stored as 86.
        recordInfo.setScore((int) (asecJni.AsecMAGetScore(classId) * 50));
        recordInfo.setScore100((int) asecJni.AsecMAGetScore100(classId));
        recordInfo.setAnswerId(asecJni.AsecMAGetAnswerID(classId));
        recordInfo.setWordCount(asecJni.AsecMAGetWordNum(classId));
        recordInfo.setComplentionPercent(asecJni.AsecMAGetScoreByType(classId, 1));
        recordInfo.setAccuracyPercent(asecJni.AsecMAGetScoreByType(classId, 2));

        // A zero count only logs a warning; the record then carries an empty word list.
        if (recordInfo.getWordCount() == 0) {
            Logger.warn("PartBEngineWrapper.getScoreForSpeech.getWordCount == 0");
        }
        List<WordInfo> words = new ArrayList<>();
        recordInfo.setWords(words);
        for (int i = 0; i < recordInfo.getWordCount(); i++) {
            WordInfo wordInfo = new WordInfo();
            wordInfo.setIndex(i);
            ScoreInfo score = new ScoreInfo();
            // Engine word indices start at 1 while WordInfo indices start at 0, so word i is read
            // with i + 1.
            score.totalScore = asecJni.AsecMAGetWordScore(classId, i + 1);
            wordInfo.setScore(score);
            words.add(wordInfo);
        }
        session.setJsonResult(asecJni.AsecMAJSonResult(classId, session.getJsonResultType()));
        FileInputStream fis = null;
        try {
            File file = new File(session.wavPath);
            byte[] buf = new byte[1024 * 4];
            int length;
            fis = new FileInputStream(file);
            // The first 44 bytes are read and dropped, so the digest covers only what follows the
            // header.
            fis.read(buf, 0, 44);  // 去掉WAV文件头
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((length = fis.read(buf)) > -1) {
                digest.update(buf, 0, length);
            }
            byte[] byteArray = digest.digest();
            // The MD5 bytes are hex-encoded, and that string is hashed again with MD5.md5 before
            // it is stored.
            session.setMd5Str(MD5.md5(Hex.bytesToHexString(byteArray)));
            Logger.info("TAG - 2018/7/11 - PartBWrapper - getScoreForSpeech - md5 wav:::: " + MD5.md5(session.wavPath));
        } catch (Exception e) {
            Logger.error("TAG - 2018/7/18 - PartBWrapper - getScoreForSpeech - ", e);
        } finally {
            IOUtils.close(fis);
        }
        // A session that was replaced or moved to state 3 during scoring gets no callback.
        if (session.isCurrentSession()
                && session.state != 3
                && engineListener != null) {
            engineListener.onRecordTestResult(session, recordInfo);
        }
    }

    /**
     * Loads the model files in list order; the first nonzero code stops loading and throws without
     * releasing any handle, leaving that to the caller.
     */
    private void loadNetData(long classId, List<String> netList) {
        for (String net : netList) {
            int rs = asecJni.AsecMALoadNet(classId, net);

            if (rs != 0) {
                Logger.error("Load net \"" + net + "\" error..." + " result:" + rs);
                throw new IllegalStateException("评分文件加载失败! -3");
            }
            Logger.info("Load net result: " + rs);
        }
    }

    /**
     * Splits the path list on commas and requires every path to exist; on null input or a missing
     * file it ends the scoring session and the engine before throwing, so callers must not release
     * them again.
     */
    private List<String> getNetList(long engineSession, long classId, String netPathList) {
        String[] nets = null;
        if (netPathList == null) {
            Logger.error("评分文件加载失败!");
            asecJni.AsecMAEndSession(classId);
            asecJni.AsecMAEnd(engineSession);
            throw new IllegalStateException("评分文件加载失败!");
        } else {
            nets = netPathList.split(",");
        }
        List<String> netList = new ArrayList<>();
        // For "a.bin,b.bin" both files must exist; if only b.bin is missing, the exception carries
        // index 1.
        for (int i = 0; i < nets.length; i++) {
            String file = nets[i];
            if (!FileUtilsUp.isFileExists(file)) {
                Logger.error("评分文件加载失败 - " + netPathList);
                asecJni.AsecMAEndSession(classId);
                asecJni.AsecMAEnd(engineSession);
                throw new IllegalStateException("评分文件加载失败 - " + i);
            }
            netList.add(file);
        }
        if (netList.size() == 0) {
            Logger.error("评分文件加载失败 - " + netPathList);
            asecJni.AsecMAEndSession(classId);
            asecJni.AsecMAEnd(engineSession);
            throw new IllegalStateException("评分文件加载失败!");
        }
        return netList;
    }

    public void setEngineListener(EngineWrapperListener engineListener) {
        this.engineListener = engineListener;
    }

    /**
     * 空录音，不打分
     */
    public void startRecordPartB_No_Score(final AsecSession session) {
        // Holds the task on the executor until state 1, like the scoring path, then reports an
        // empty record; no engine is started, so there is nothing to release.
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                while (session.isCurrentSession()) {
                    if (session.state == 3) {
                        return;
                    }
                    if (session.state != 1) {
                        session.readData();
                        continue;
                    }
                    if (session.isCurrentSession()
                            && session.state != 3
                            && engineListener != null) {
                        PartBRecordInfo recordInfo = new PartBRecordInfo();
                        engineListener.onRecordTestResult(session, recordInfo);
                    }
                    return;
                }
            }
        });
    }

    /**
     * Called on the executor thread, with either a filled record or an empty one after a scoring
     * failure or a no-score recording.
     */
    public interface EngineWrapperListener {
        void onRecordTestResult(AsecSession session, PartBRecordInfo recordInfo);
    }
}
