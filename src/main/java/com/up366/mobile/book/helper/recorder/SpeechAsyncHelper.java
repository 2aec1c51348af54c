/*
 * Runs a persistent, one-at-a-time speech-scoring queue backed by the asec_session_model table.
 * addToAsecQueue saves a job and schedules startAsecQueue, which takes the unfinished row with the
 * lowest err_count, marks it STATE_SCORING and hands an AsecSession to the engine. The engine
 * reports through the listener set up in the constructor: each result callback builds a JSON
 * payload, and buildResult stores it with STATE_SUCCESS. A media state of 3 with a message marks
 * the row STATE_ERROR and bumps errCount. Each completion clears the static isScoring flag and
 * schedules startAsecQueue again after 100 ms, so the queue drains until no row outside
 * STATE_SUCCESS remains.
 */
package com.up366.mobile.book.helper.recorder;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.englishengine.AsecEngineAsyncHelper;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.common.digest.MD5;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 语音评测异步
 */
public class SpeechAsyncHelper {

    private AsecEngineAsyncHelper engineHelper;
    /**
     * Static, so it is shared by every instance. It is set when startAsecQueue claims a job and
     * cleared by a result callback, a media error or a resubmission, which keeps a second job from
     * starting while one is being scored.
     */
    private static boolean isScoring = false;

    public SpeechAsyncHelper(Context context) {
        if (engineHelper == null)
            engineHelper = AsecEngineAsyncHelper.create(context);

        engineHelper.setOnStateChangeListener(new IAsecMgrCallBack() {
            private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

            @Override
            public void onLoadNetText(AsecSession session, String netText) {

            }

            @Override
            public void onRecordTestResult(AsecSession session, RecordInfo recordInfo) {
                Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
                if (recordInfo == null) {
                    Logger.error("Record param finished with error: parameter is invalid!");
                } else {

                    StringBuilder result = new StringBuilder();

                    // get the total score
                    int score = recordInfo.getScoreInfo().totalScore;
                    boolean isRej = recordInfo.isRej();
                    if (isRej) {
                        score = 0;
                    }

                    // get the count sentences
                    int recoredSentenceCount = recordInfo.getSentenceCount();

                    for (int i = 0; i < recoredSentenceCount; i++) {
                        List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                        for (int j = 0; j < sentence.size(); j++) {
                            result.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                        }
                    }
                    // The MD5 of the download URL is the DataHelper key, and the value is
                    // "wavPath;objectKey". This ties the uploaded .mp3 to the local wav.
                    String url = AliFileMgr.getDownloadUrlByFilePath(session.getWavPath(), ".mp3");
                    String objectId = AliFileMgr.getObjectKey(session.getWavPath(), ".mp3");
                    new DataHelper().saveData(MD5.md5(url), session.getWavPath() + ";" + objectId);
                    RecordResultHelper.saveEngineLog(objectId, session);
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("code", 0);
                    jsObj.put("recordId", session.getRecordId());
                    jsObj.put("result", result.toString());
                    jsObj.put("score", score);
                    // Here score and score100 carry the same total; only the PartB callback
                    // reports two different values.
                    jsObj.put("score100", score);
                    jsObj.put("uploadURL", url);
                    jsObj.put("durationInMs", session.getDuration());
                    buildResult(session, jsObj);
                }
            }

            @Override
            public void onRecordTestResult(AsecSession session, PartBRecordInfo recordInfo) {
                String url = AliFileMgr.getDownloadUrlByFilePath(session.getWavPath(), ".mp3");
                String objectId = AliFileMgr.getObjectKey(session.getWavPath(), ".mp3");
                new DataHelper().saveData(MD5.md5(url), session.getWavPath() + ";" + objectId);
                RecordResultHelper.saveEngineLog(objectId, session);
                JSONObject jsObj = new JSONObject();
                jsObj.put("code", 0);
                jsObj.put("recordId", session.getRecordId());
                jsObj.put("result", "part b");
                jsObj.put("score", recordInfo.getScore());
                jsObj.put("score100", recordInfo.getScore100());
                jsObj.put("uploadURL", url);
                jsObj.put("durationInMs", session.getDuration());
                buildResult(session, jsObj);
            }

            @Override
            public void onRecordTestResult(AsecSession session, float snr, double score) {
                String url = AliFileMgr.getDownloadUrlByFilePath(session.getWavPath(), ".mp3");
                String objectId = AliFileMgr.getObjectKey(session.getWavPath(), ".mp3");
                new DataHelper().saveData(MD5.md5(url), session.getWavPath() + ";" + objectId);
                RecordResultHelper.saveEngineLog(objectId, session);
                JSONObject jsObj = new JSONObject();
                jsObj.put("code", 0);
                jsObj.put("recordId", session.getRecordId());
                jsObj.put("result", "part c");
                jsObj.put("score", (int) score);
                jsObj.put("score100", (int) score);
                jsObj.put("uploadURL", url);
                jsObj.put("durationInMs", session.getDuration());
                buildResult(session, jsObj);
            }

            @Override
            public void onMediaStateResult(AsecSession session, int state) {
                Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - " + "onMediaStateResult:" + state);
                if(state == 3){
                    if(session.getMessage() != null){
                        ToastUtils.show(session.getMessage());
                        AsecSessionModel model = Auth.cur().db().findById(AsecSessionModel.class, session.getRecordId());
                        // Only a row still in STATE_SCORING is failed. Its errCount goes up, so
                        // the err_count ordering moves it behind rows with fewer failures.
                        if(model != null && model.getState() == AsecSessionModel.STATE_SCORING){
                            model.setState(AsecSessionModel.STATE_ERROR);
                            model.setErrCount(model.getErrCount() + 1);
                            Auth.cur().db().update(model);
                            TaskUtils.postGlobleTask(new Task() {
                                @Override
                                public void run() throws Exception {
                                    // isScoring is cleared inside the delayed task, after the 100
                                    // ms sleep, and just before the restart.
                                    Thread.sleep(100);
                                    isScoring = false;
                                    startAsecQueue();
                                }
                            });
                        } else if (model == null) {
                            // If the row is no longer in the table, the flag is cleared at once
                            // and the queue moves on to the next job.
                            isScoring = false;
                            TaskUtils.postGlobleTask(() -> {
                                Thread.sleep(100);
                                startAsecQueue();
                            });
                        }
                    }
                }
            }

            @Override
            public void onMediaStateResult(int state) {

            }

            /**
             * 对文本进行评分，格式为:<p>
             * <span style="color:red;">{@literal <60 用红色显示}</span><p>
             * <span style="color:black;">{@literal >=60&<80 用黑色显示}</span><p>
             * <span style="color:green;">{@literal >=80 用绿色显示}</span><p>
             * <br>
             * 其中待评分文本中的单个字符 {@literal '} 替换成 #&#
             * @param words 待评分的字符串，英文
             * @param score 数值型成绩
             * @return html格式的字符串
             */
            private String getScoreWords(String words, int score) {
                // The apostrophe is replaced before wrapping. For example, "don't" with score 75
                // falls in 60..79 and becomes a black span around "don#&#t".
                String s = words.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
                return score < 60
                        ? "<span style=\"color:red;\">" + s + "</span>"
                        : (score < 80
                        ? "<span style=\"color:black;\">" + s + "</span>"
                        : "<span style=\"color:green;\">" + s + "</span>");
            }
        });
    }

    /**
     * Shared tail of the three result callbacks. It stores jsObj as the row's result with
     * STATE_SUCCESS, then frees the queue and schedules the next job after 100 ms. If the row is
     * gone, the result is dropped but the queue still advances.
     */
    private void buildResult(AsecSession session, JSONObject jsObj) {
        AsecSessionModel model = Auth.cur().db().findById(AsecSessionModel.class, session.getRecordId());
        if (model == null) {
            isScoring = false;
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    Thread.sleep(100);
                    startAsecQueue();
                }
            });
            return;
        }
        // cbType 1 replaces the HTML word string with the engine's raw JSON text.
        if (model.getCbType() == 1) {
            jsObj.put("result", session.getJsonResult());
        }
        model.setResult(jsObj.toJSONString());
        model.setState(AsecSessionModel.STATE_SUCCESS);
        Auth.cur().db().saveOrUpdate(model);
        Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - " + "score success : " + model.getRecordId());
        isScoring = false;
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                Thread.sleep(100);
                startAsecQueue();
            }
        });
    }

    /**
     * 将评分任务加入队列中
     *
     * @param model 评分任务会自动开始，不需要手动启动
     */
    public void addToAsecQueue(AsecSessionModel model) {
        // The existing row is read before saving, so the check below sees its old state. If that
        // row was being scored, forceStopAll stops the engine and the flag is cleared so the
        // resubmitted job can be claimed again.
        Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - " + "duration : " + model.getDuration());
        List<AsecSessionModel> list = Auth.cur().db().find(AsecSessionModel.class,
                WhereBuilder.b("record_id", "=", model.getRecordId()));
        Auth.cur().db().saveOrUpdate(model);
        if (list.size() > 0 && list.get(0).getState() == AsecSessionModel.STATE_SCORING) {
            isScoring = false;
            engineHelper.forceStopAll();
        }
        // The start is posted rather than called inline, after a 100 ms sleep; every completion
        // path uses the same pattern.
        TaskUtils.postGlobleTask(() -> {
            Thread.sleep(100);
            startAsecQueue();
        });
    }

    /**
     * Returns at once while a job is being scored. Otherwise it claims the first unfinished row
     * and starts the engine on it. On an empty queue it resets the flag, so a later add can start
     * scoring again.
     */
    private synchronized void startAsecQueue() {
        if (isScoring) {
            return;
        }
        isScoring = true;
        // With STATE_SUCCESS = 2 filled into %d, this picks rows in state 0, 1 or 3, including one
        // left in STATE_SCORING, fewest failures first.
        String sql = "select * from asec_session_model where state != %d order by err_count;";
        List<AsecSessionModel> list = Auth.cur().db().execute(AsecSessionModel.class, sql, AsecSessionModel.STATE_SUCCESS);
        if (list.size() == 0) {
            Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - " + "待评分队列已空");
            isScoring = false;
            return;
        }
        AsecSessionModel model = list.get(0);
        // The state is written before the engine starts; the media-error and addToAsecQueue checks
        // look for STATE_SCORING.
        model.setState(AsecSessionModel.STATE_SCORING);
        Auth.cur().db().update(model);

        // The session is rebuilt only from stored columns, so a job can be retried from the table
        // until it succeeds.
        AsecSession session = new AsecSession(model.getRecordId(), model.getType(), model.getNetFiles(), model.getWavPath(), false);
        session.setDuration(model.getDuration());
        engineHelper.startTestSession(session);
    }

    /**
     * Returns the stored row, or null when none exists. When the queue is idle and the row has not
     * reached STATE_SUCCESS, it restarts startAsecQueue on the calling thread. The returned object
     * keeps the state that was read before that restart.
     */
    AsecSessionModel findByRecordId(String recordId) {
        List<AsecSessionModel> list = Auth.cur().db().find(AsecSessionModel.class,
                WhereBuilder.b("record_id", "=", recordId));
        if (list.size() == 0)
            return null;
        AsecSessionModel model = list.get(0);
        if (model != null && !isScoring && model.getState() != AsecSessionModel.STATE_SUCCESS) {
            //队列已停，尝试评分
            Logger.info("TAG - 2018/1/26 - SpeechAsyncHelper - re try scoring : " + recordId);
            startAsecQueue();
        }
        return model;
    }

    /**
     * Removes the row. If that row was being scored, buildResult later finds nothing, drops the
     * result and advances the queue.
     */
    void deleteByRecordId(String recordId) {
        Auth.cur().db().delete(AsecSessionModel.class,
                WhereBuilder.b("record_id", "=", recordId));
    }
}
