/*
 * Runs one scoring pass for a session on the engine executor. It starts the engine with the model
 * file and opens an engine session. It sets the md5 and score-factor parameters, loads the
 * comma-separated scoring files, and reports their text. Then it feeds queued audio to the engine,
 * reporting a voice-activity status per chunk. After a synchronous stop drains the queue, it
 * repeats the stream calculation until it gets a result or an error. The results are collected
 * into the recordInfo field, which is rebuilt on every start and read by the helper methods, and
 * the listener gets them. Every exit path it takes through startPushAudioStream ends the session
 * and the engine.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.ScoreInfo;
import com.up366.asecengine.model.SentenceInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类封装评分算法，提供异步评分。
 */
public class PartAWrapper {

    /**
     * Status codes passed to onVoiceStatus.
     */
    private static final int kVADStatusSilenceFront = 0;
    private static final int kVADStatusSilenceRear = 1;
    private static final int kVADStatusHasVoice = 2;

    private final Context context;
    private final AsecJni asecJni;

    //评分线程，处理引擎启动、资源加载和评分
    private final TaskExecutor executorEngine;
    /**
     * Replaced at each start; its type decides whether the helpers use the single-sentence or the
     * per-sentence-index engine calls.
     */
    private RecordInfo recordInfo;
    private EngineWrapperListener testListener = null;


    public PartAWrapper(Context context, AsecJni asecJni, TaskExecutor executorEngine) {
        this.context = context;
        this.asecJni = asecJni;
        this.executorEngine = executorEngine;
    }

    public void startRecordPartA(final AsecSession session) {
        // The task blocks its executor thread until the session ends, because startPushAudioStream
        // loops over the queue.
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                String ASEC_MODEL = "Asec_Mobile.bin";
                String testModel = AsecFileUtils.getAsecModel(context) + ASEC_MODEL;
                long result = asecJni.PsStartEngine(testModel);
                // A nonzero result is failure; the session is destroyed first so the listener gets
                // state 3 with the message before the task throws.
                if (result != 0) {
                    session.destroy("评分引擎启动失败！");
                    throw new IllegalStateException("评分引擎启动失败！");
                }
                long hSession = asecJni.PsStartSession();
                // A zero handle means no session; the engine already started, so it is ended here.
                if (hSession == 0) {
                    asecJni.PsEndEngine();
                    session.destroy("评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }
                //设置md5参数和分数缩放系数
                asecJni.PsSetSessionParam(hSession, "md5", session.getMd5Param());
                long res = asecJni.PsSetSessionParam(hSession, "score_factor", String.valueOf(session.scoreFactor));
                Logger.info("set scoreFactor : " + String.valueOf(session.scoreFactor) + " result : " + res);

                List<String> netFiles = getNetList(hSession, session.netFiles);
                recordInfo = new RecordInfo();

                // For example "a.bin,b.bin" gives two files and type 1, while a single file gives
                // type 2.
                if (netFiles.size() > 1) {
                    recordInfo.setType(1);
                } else {
                    recordInfo.setType(2);
                }

                if (!recordInfo.isSentence()) {
                    // The sentence count is set before loading, because paragraph files are then
                    // loaded per sentence index.
                    asecJni.PsSetSentNumInPara(hSession, netFiles.size());
                }

                // Files must be loaded before their text can be read, and audio is pushed only
                // after both steps.
                loadNetData(hSession, netFiles);
                getNetText(session, hSession);
                startPushAudioStream(session, hSession);
            }
        });
    }

    private void startPushAudioStream(AsecSession session, long hSession) {
        byte[] data;
        while (session.isCurrentSession()) {
            // A destroyed session ends the engine at once, without scoring.
            if (session.state == 3) {
                asecJni.PsEndSession(hSession);
                asecJni.PsEndEngine();
                return;
            }
            data = session.readData();
            if (data == null) {
                // Only an empty poll after a synchronous stop (state 1) starts scoring. Audio
                // still queued at stop time is fed first, because poll keeps returning it until
                // the deque is empty.
                if (session.state == 1) {
                    while (true) {
                        // Returns 0 when finished and -1 on failure; any other value means it is
                        // still working, and the loop calls it again at once.
                        int result = asecJni.PsStreamCal(hSession);
                        // Checked after every step, so destroy aborts scoring between calls.
                        if (!session.isCurrentSession()) {
                            asecJni.PsEndSession(hSession);
                            asecJni.PsEndEngine();
                            return;
                        }
                        if (session.state == 3) {
                            asecJni.PsEndSession(hSession);
                            asecJni.PsEndEngine();
                            return;
                        }
                        if (result == 0) {
                            getScoreForSpeech(session, hSession);
                            asecJni.PsEndSession(hSession);
                            asecJni.PsEndEngine();
                            return;
                        } else if (result == -1) {
                            Logger.error("评分失败！");
                            asecJni.PsEndSession(hSession);
                            asecJni.PsEndEngine();
                            if (testListener != null) {
                                // The listener still gets recordInfo, but without any score set on
                                // it.
                                testListener.onRecordTestResult(session, recordInfo);
                            }
                            return;
                        } else {
                            Logger.info("评分中 ： " + result);
                        }
                    }
                }
                continue;
            }
            int rs = asecJni.PsStreamPcmIn(hSession, data, data.length);
            int vadStatus = kVADStatusSilenceFront;
            // Bit 4 takes precedence over bit 1, and bit 1 over bit 2; for example rs=6 gives
            // SilenceRear and rs=3 gives SilenceFront.
            if ((rs & 4) > 0) {
                vadStatus = kVADStatusSilenceRear;
            } else if ((rs & 1) > 0) {
                vadStatus = kVADStatusSilenceFront;
            } else if ((rs & 2) > 0) {
                vadStatus = kVADStatusHasVoice;
            } else {
                Logger.error("Unhandled stream pcm in result: " + rs);
            }
            if (testListener != null) {
                testListener.onVoiceStatus(vadStatus);
            }

        }
        // Reached once destroy clears the current-session flag.
        asecJni.PsEndSession(hSession);
        asecJni.PsEndEngine();
    }

    private void getScoreForSpeech(AsecSession session, long hSession) {
        ScoreInfo scoreInfo = new ScoreInfo();
        if (recordInfo.isSentence()) {
            scoreInfo.loadSentenceScore(asecJni, hSession);
        } else {
            scoreInfo.loadParamScore(asecJni, hSession);
        }
        recordInfo.setScoreInfo(scoreInfo);

        if (recordInfo.isSentence()) {
            SentenceInfo sentenceInfo = getSentenceInfo(asecJni, hSession, 0);
            recordInfo.addSentence(sentenceInfo);

            // A rejected recording has its overall scores reset and is marked as rejected.
            if (sentenceInfo.isRej()) {
                scoreInfo.reset();
                recordInfo.setRej(true);
            }
        } else {
            int sentenceCount = asecJni.PsGetSentNumInPara(hSession);
            for (int i = 0; i < sentenceCount; i++) {
                SentenceInfo sentenceInfo = getSentenceInfo(asecJni, hSession, i);
                recordInfo.addSentence(sentenceInfo);
            }

            // Paragraph result index 3 equal to 1 marks the whole paragraph as rejected.
            int paraRej = asecJni.PsGetParaResult(hSession, 3);
            Logger.debug("ASEC PARA REJ : " + paraRej);
            if (paraRej == 1) {
                scoreInfo.reset();
                recordInfo.setRej(true);
            }
        }

        int jsonType = session.getJsonResultType();
        // The engine returns JSON in the format the session asked for; setJsonResult decodes it
        // from GBK.
        session.setJsonResult(asecJni.PsGetJSonResult(hSession, jsonType));

        // Skipped if the session was destroyed while scores were being read.
        if (testListener != null && session.isCurrentSession() && session.state != 3) {
            testListener.onRecordTestResult(session, recordInfo);
        }
    }

    private SentenceInfo getSentenceInfo(AsecJni regEngine, long hSession, int sentenceIndex) {
        SentenceInfo sentenceInfo = new SentenceInfo();

        sentenceInfo.setIndex(sentenceIndex);

        ScoreInfo sentenceScore = new ScoreInfo();
        if (recordInfo.isSentence()) {
            sentenceInfo.initSectenceRej(regEngine, hSession);
            sentenceScore.loadSentenceScore(regEngine, hSession);
        } else {
            sentenceInfo.initParamRej(regEngine, hSession, sentenceIndex);
            sentenceScore.loadParamSentenceScore(regEngine, hSession, sentenceIndex);
        }

        sentenceInfo.setScoreInfo(sentenceScore);

        byte[] buff;
        // The raw GBK bytes are kept so getWordInfo can cut each word's text out of them.
        if (recordInfo.isSentence()) {
            buff = regEngine.PsGetOrgText(hSession);
        } else {
            buff = regEngine.PsGetOrgTextPara(hSession, sentenceIndex);
        }

        try {
            sentenceInfo.setText(new String(buff, "GBK"));
        } catch (UnsupportedEncodingException e) {
            Logger.error("TAG - 2018/4/18 - PartAWrapper - " + e.getMessage(), e);
        }

        int wordCount;
        if (recordInfo.isSentence()) {
            wordCount = regEngine.PsGetTextSplitCount(hSession);
        } else {
            wordCount = regEngine.PsGetTextSplitCountPara(hSession, sentenceIndex);
        }

        for (int j = 0; j < wordCount; j++) {
            WordInfo wordInfo = getWordInfo(hSession, sentenceIndex, buff, j);
            sentenceInfo.addWord(wordInfo);
        }

        return sentenceInfo;
    }

    /**
     * Cuts one word's text out of buff. It runs from this word's start offset to the next word's
     * start, or, for the last word, to the first zero byte or the end of buff. For example, starts
     * 4 and 9 give bytes 4 to 8, length 5. The first word always begins at 0, so leading bytes
     * join it. The stored start and length come from the engine item, not from this span.
     */
    private WordInfo getWordInfo(long hSession, int sentenceIndex, byte[] buff, int j) {
        WordInfo wordInfo = new WordInfo();
        wordInfo.setIndex(j);

        int[] item;
        int[] itemNext;
        if (recordInfo.isSentence()) {
            item = asecJni.PsGetTextSplitItem(hSession, j);
            itemNext = asecJni.PsGetTextSplitItem(hSession, j + 1);
        } else {
            item = asecJni.PsGetTextSplitItemPara(hSession, j, sentenceIndex);
            itemNext = asecJni.PsGetTextSplitItemPara(hSession, j + 1, sentenceIndex);
        }

        // A negative start leaves the word without text, but its score is still loaded.
        if (item[0] >= 0) {
            int start = item[0];
            if (j == 0) {
                start = 0;
            }

            int length;
            if (itemNext[0] >= 0) {
                length = itemNext[0] - start;
            } else {
                int endIndex = start;
                while (endIndex < buff.length && buff[endIndex] != 0) {
                    endIndex++;
                }
                length = endIndex - start;
            }

            wordInfo.setStart(item[0]);
            wordInfo.setLength(item[1]);

            setWordInfoText(buff, wordInfo, start, length);
        }

        ScoreInfo wordScore = new ScoreInfo();
        if (recordInfo.isSentence()) {
            wordScore.loadSentenceWordScore(asecJni, hSession, j);
        } else {
            wordScore.loadParamWordScore(asecJni, hSession, j, sentenceIndex);
        }
        wordInfo.setScore(wordScore);
        return wordInfo;
    }

    private void setWordInfoText(byte[] buff, WordInfo wordInfo, int start, int length) {
        try {
            byte[] newbyte = new byte[length];
            System.arraycopy(buff, start, newbyte, 0, length);

            String wordText = new String(newbyte, "GBK");
            wordInfo.seText(wordText);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Reads every sentence through the paragraph call and joins them trimmed, one per line; for
     * example two sentences A and B give "A\nB\n".
     */
    private void getNetText(AsecSession session, long hSession) {

        int sentenceCount = asecJni.PsGetSentNumInPara(hSession);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < sentenceCount; i++) {
            byte[] buff = asecJni.PsGetOrgTextPara(hSession, i);
            try {
                builder.append(new String(buff, "GBK").trim()).append("\n");
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage(), e);
            }
        }

        if (testListener != null) {
            testListener.onLoadNetText(session, builder.toString());
        }
    }

    private void loadNetData(long hSession, List<String> netFiles) {
        try {
            for (int i = 0; i < netFiles.size(); i++) {
                String netFile = netFiles.get(i);
                FileInputStream fis = new FileInputStream(netFile);
                // The buffer is twice the size available() reports, and loadProgess counts the
                // bytes read, which is the length the engine receives.
                byte[] data = new byte[fis.available() * 2];
                int loadProgess = 0;
                int length;
                while ((length = fis.read(data)) > 0) {
                    loadProgess += length;
                }

                int rs;
                boolean ret;
                if (recordInfo.isSentence()) {
                    rs = asecJni.PsLoadNet(hSession, data, loadProgess);
                    ret = asecJni.PsNetIsExist(hSession);
                } else {
                    rs = asecJni.PsLoadNetPara(hSession, data, loadProgess, i);
                    ret = asecJni.PsNetIsExistPara(hSession, i);
                }
                // The load result and the existence check are only logged and do not stop the run.
                Logger.info("Load net result: " + rs + "    Net is exist: " + ret + " netFile:" + netFile);

                fis.close();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            asecJni.PsEndSession(hSession);
            asecJni.PsEndEngine();
            throw new IllegalStateException("评分文件加载失败! - 2");
        }
    }

    /**
     * Splits the string on commas and requires every path to exist. For example, "a,b" with b
     * missing throws with index 1 after ending the session and the engine.
     */
    private List<String> getNetList(long hSession, String netFiles) {
        if (netFiles == null) {
            Logger.error("评分文件加载失败!");
            asecJni.PsEndSession(hSession);
            asecJni.PsEndEngine();
            throw new IllegalStateException("评分文件加载失败!");
        }
        String[] split0 = netFiles.split(",");
        List<String> result = new ArrayList<>();
        String path;
        for (int i = 0; i < split0.length; i++) {
            path = split0[i];
            if (FileUtilsUp.isFileExists(path)) {
                result.add(path);
            } else {
                Logger.error("评分文件加载失败 - " + netFiles);
                asecJni.PsEndSession(hSession);
                asecJni.PsEndEngine();
                throw new IllegalStateException("评分文件加载失败 - " + i);
            }
        }

        if (result.size() == 0) {
            Logger.error("评分文件加载失败 - " + netFiles);
            asecJni.PsEndSession(hSession);
            asecJni.PsEndEngine();
            throw new IllegalStateException("评分文件加载失败!");
        }

        return result;
    }

    public void setTestListener(EngineWrapperListener testListener) {
        this.testListener = testListener;
    }

    /**
     * All three callbacks are made on the engine executor thread, not on the main thread.
     */
    public interface EngineWrapperListener {
        void onVoiceStatus(int status);

        void onLoadNetText(AsecSession session, String text);

        void onRecordTestResult(AsecSession session, RecordInfo recordInfo);
    }
}
