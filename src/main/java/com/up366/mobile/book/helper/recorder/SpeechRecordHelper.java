/*
 * Records and scores spoken answers through the speech assessment engine. A start request first
 * resolves the reference net files: remote URLs are downloaded in parallel into a per-user folder,
 * and local names are resolved against the current path. It then checks storage and microphone
 * permission and starts an engine session of the matching type. Engine events return through the
 * single recordCallBack object, which stores an mp3-to-wav mapping, saves the engine log and
 * forwards scores to the ICallBack set by setCallBack. For async sessions, a finished recording is
 * copied and queued on SpeechAsyncHelper together with the cbType stored in cbTypeMap under its
 * record id.
 */
package com.up366.mobile.book.helper.recorder;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.englishengine.AsecEngineHelper;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskParallelRecord;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.DownloadStringHelper;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results are not returned by the start methods, which return 0; they arrive later through
 * ICallBack, so setCallBack has to be called before recording.
 */
public class SpeechRecordHelper {

    private AsecEngineHelper engineHelper  = null;
    private ICallBack callBack;
    private Context context;
    /**
     * Static, so it is shared by every instance and holds the elapsedRealtime of the latest
     * endRecord call from any of them.
     */
    public static long endRecordTime = 0;
    private final SpeechAsyncHelper speechAsyncHelper;
    /**
     * Record id to caller cbType, wrapped as a synchronized map because entries are added when
     * recording starts and removed from engine callbacks. The onRecordTestResult handlers and the
     * async path of onMediaStateResult remove the entry.
     */
    private Map<String, Integer> cbTypeMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * The engine and the async helper get the application context, and the given context is kept
     * only for the permission check and its dialog.
     */
    public SpeechRecordHelper(Context context) {
        this.context = context;
        engineHelper = AsecEngineHelper.create(GB.getCallBack().getApplicationContext());
        speechAsyncHelper  = new SpeechAsyncHelper(GB.getCallBack().getApplicationContext());
    }

    public void forceStopAll(){
       if(engineHelper != null){
           engineHelper.forceStopAll();
       }
    }

    /**
     * Type 3 becomes type 1 with no net file. Traced: netFile "" resolves to no usable file list,
     * existsNetFile lets type 1 with an empty name pass, and the engine then starts with type 11
     * and no net files. The listeners are set after the inner call because that call clears the
     * FFT listener first.
     */
    public int startRecord(final String recordId, String netFile, int recordType, final String voiceRecordPath, final String curPath,
                           AsecEngineHelper.IFFTUpdateListener fftUpdateListener,
                           AsecEngineHelper.IWaveUpdateListener waveUpdateListener, boolean isSync, int cbType) {
        if (recordType == 3) {
            recordType = 1;
            netFile = "";
        }
        cbTypeMap.put(recordId, cbType);
        startRecord(recordId, netFile, recordType, voiceRecordPath, curPath, isSync);
        engineHelper.setOnFFTUpdateListener(fftUpdateListener);
        engineHelper.setWaveUpdateListener(waveUpdateListener);
        return 0;
    }

    /**
     *@description 开始录音
     *@param netFile 多个netFile采用逗号相隔
     */
    public int startRecord(final String recordId, final String netFile, int recordType, final String voiceRecordPath, final String curPath, boolean isSync) {
        // The engine takes an async flag, so the caller's sync flag is inverted here.
        boolean isAsync = !isSync;
        // Cleared so this overload never keeps an FFT listener left over from an earlier
        // recording.
        engineHelper.setOnFFTUpdateListener(null);
        // On each failure below, a session is created for the record id, recordCallBack is
        // attached and the session is destroyed with the reason text. No recording is started.
        loadNetFiles(netFile, curPath, recordType, (code, info, netFiles) -> {
            if (code != 0) {
                AsecSession session = new AsecSession(recordId, -1, null, null, false);
                session.setOnMediaStateChangeListener(recordCallBack);
                session.destroy(info);
                return;
            }

            if (!existsNetFile(netFiles, netFile, recordType)) {
                AsecSession session = new AsecSession(recordId, -1, null, null, false);
                session.setOnMediaStateChangeListener(recordCallBack);
                session.destroy("启动录音失败！！缺少必备文件");
                return;
            }

            // 104857600 bytes is 100 × 1024 × 1024. Low space only shows a toast and logs;
            // recording still goes ahead.
            final long minSpace = 104857600L;
            if (FileUtilsUp.getExternalStoreAvailableSize() < minSpace) {
                ToastUtils.show("存储已经不足100M，录音可能会存在问题，请清理一下存储");
                OpLog.report("口语录音", "启动录音时外部存储空间小于100M");
            }

            // If permission is refused, no recording starts and the dialog's button finishes the
            // current activity.
            PermissionUtils.checkRecordPermission(context, (code_, info_) -> {
                if (code_ != 0) {
                    OpLog.report("口语录音", "拒绝录音权限：SpeechRecordHelper");
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage(info_)
                            .setPositiveButton("确定", (sec, arg1) -> GB.getCallBack().getCurrentActivity().finish())
                            .show();
                    return;
                }

                // Mapping of caller type to engine type: 0→0, 1→1 with net files or 11 without,
                // 2→2. Net file paths are passed as one comma-joined string, and any other type
                // starts nothing.
                try {
                    if (recordType == 0) {
                        assert netFiles != null;
                        engineHelper.startRecord(recordId, 0, StringUtils.join(netFiles.toArray(), ","), voiceRecordPath, isAsync, 0);
                    } else if (recordType == 1) {
                        if (netFiles == null || netFiles.size() == 0) {
                            engineHelper.startRecord(recordId, 11, null, voiceRecordPath, isAsync, 0);
                        } else {
                            engineHelper.startRecord(recordId, 1, StringUtils.join(netFiles.toArray(), ","), voiceRecordPath, isAsync, 0);
                        }
                    } else if (recordType == 2) {
                        assert netFiles != null;
                        engineHelper.startRecord(recordId, 2, StringUtils.join(netFiles.toArray(), ","), voiceRecordPath, isAsync, 0);
                    }
                } catch (final Exception e) {
                    Logger.error(e.getMessage(), e);
                    ToastUtils.show("启动录音失败：" + e.getMessage());
                    OpLog.report("口语录音", "启动录音失败：" + e.getMessage(), e);
                    AsecSession session = new AsecSession(recordId, -1, null, null, false);
                    session.setOnMediaStateChangeListener(recordCallBack);
                    session.destroy(e.getMessage());
                }
            });
        });

        return 0;
    }

    /**
     * A netFile counts as remote if it starts with "http:" or contains "https:" anywhere. Either
     * way the callback receives a code, info and a list of paths, and a remote type 2 request is
     * rejected with -1.
     */
    private void loadNetFiles(String netFile, final String curPath, int recordType, ICallbackCodeInfoObj<List<String>> callback) {

        if (netFile.startsWith("http:") || netFile.contains("https:")) {

            if (recordType == 2) {
                ToastUtils.show("暂不支持这种类型的口语题");
                OpLog.report("口语录音", "暂不支持这种类型的口语题 netFile:" + netFile
                        + " curPath:" + curPath + " recordType:" + recordType);
                callback.onResult(-1, "暂不支持这种类型的口语题", null);
                return;
            }

            String netsRoot = FileUtilsUp.join(AppFileUtils.getUserRootPath(), "nets");
            String[] netUrls = netFile.split(",");
            // Sized to the number of URLs. Each download reports success under its own index, or
            // an error, and the end handler runs on the global thread.
            TaskParallelRecord task = new TaskParallelRecord(netUrls.length);
            task.onEndInGlobalThread((code, info, objs) -> {
                List<String> result = new ArrayList<>();
                // The objects are cast to String, since each success stores the destination path.
                if (objs != null) {
                    for (Object obj : objs) {
                        result.add((String) obj);
                    }
                }
                callback.onResult(code, info, result);
            });

            for (int i = 0; i < netUrls.length; i++) {
                String netUrl = netUrls[i];
                // Naming by the MD5 of the URL keeps the file name stable for a given URL. Any
                // existing file is deleted first, so the download always writes a fresh copy.
                String netFile2 = MD5.md5(netUrl) + ".net";
                String destFile = FileUtilsUp.join(netsRoot, netFile2);
                FileUtilsUp.deleteDirOrFile(destFile);
                final int index = i;
                DownloadStringHelper.load(netUrl, destFile, (code, info) -> {
                    if (code == 0) {
                        task.success(index, destFile);
                    } else {
                        task.error(code, info);
                    }
                });
            }
        } else {
            // Local names are resolved synchronously, so the callback fires before loadNetFiles
            // returns.
            List<String> netFiles = getNetFiles(netFile, curPath, recordType);
            callback.onResult(0, "success", netFiles);
        }
    }


    /**
     * Only type 1 with an empty or "undefined" netFile passes with a null list; every other case
     * needs a non-null list. Example: type 1 with netFile "a.net", where the file is missing,
     * gives a null list and returns false.
     */
    private boolean existsNetFile(List<String> netFiles, String netFile, int recordType) {
        boolean result;
        if (recordType == 1) {
            if (!StringUtils.isEmptyOrNull(netFile) && !"undefined".equals(netFile)) {
                result = netFiles != null;
            } else {
                result = true; //不需要netfile
            }
        } else {
            result = netFiles != null;
        }
        return result;
    }

    /**
     * Each comma-separated name is joined to currentPath and canonicalised. Type 2 also accepts
     * directories. If any single entry is missing, the whole result is null, not a partial list.
     */
    private List<String> getNetFiles(String netFile, String currentPath, int recordType) {
        if (StringUtils.isEmptyOrNull(netFile) || "undefined".equals(netFile)) {
            netFile = "";
        }

        List<String> netFiles = new ArrayList<>();
        String[] netFileArray = netFile.split(",");
        for (String s : netFileArray) {
            String file = FileUtilsUp.join(currentPath, s);
            try {
                // If canonicalisation throws, the joined path is kept and checked as it is.
                file = new File(file).getCanonicalPath();
            } catch (IOException e) {
                Logger.error("TAG - 2018/8/8 - SpeechRecordHelper - getNetFiles - ", e);
            }
            if (recordType == 2 && FileUtilsUp.isDir(file)) {
                netFiles.add(file);
            } else if (FileUtilsUp.isFile(file)) {
                netFiles.add(file);
            } else {
                Logger.warn("net wen jian bu cun zai : " + file);
                OpLog.report("缺少net文件", file);
                return null;
            }
        }
        return netFiles;
    }

    /**
     * The end time is taken before asking the engine to stop.
     */
    public void endRecord(String recordId){
        endRecordTime = SystemClock.elapsedRealtime();
        engineHelper.endRecord(recordId);
        Logger.info("endRecord id "+recordId+"  Time :"+System.currentTimeMillis());
    }

    /**
     * recordCallBack is registered with the engine only here, so engine results are not delivered
     * to this helper before this call.
     */
    public void setCallBack(ICallBack callBack){
        this.callBack = callBack;
        if(engineHelper != null){
            engineHelper.setOnStateChangeListener(recordCallBack);
        }
    }

    /**
     * Every handler here calls callBack directly, so callBack must already be set when a result
     * arrives.
     */
    private IAsecMgrCallBack recordCallBack = new IAsecMgrCallBack() {
        @Override
        public void onLoadNetText(AsecSession session, String text) {

        }

        // A rejected recording scores 0, and every word is also scored 0, so all words come out
        // red. Each word becomes an HTML span coloured by getScoreWords, and the spans are
        // concatenated in sentence order.
        @Override
        public void onRecordTestResult(AsecSession session, RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
            if(null == recordInfo){
                Logger.error("Record param finished with error: parameter is invalid!");
                return;
            }
            StringBuilder resultStr = new StringBuilder();
            int score = recordInfo.getScoreInfo().totalScore;
            final boolean rej = recordInfo.isRej();
            if(rej){
                score = 0;
            }
            int recoredSentenceCount = recordInfo.getSentenceCount();
            for(int i = 0; i < recoredSentenceCount; i++){
                List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                for(int j = 0; j < sentence.size(); j++){
                    resultStr.append(getScoreWords(sentence.get(j).getText(), rej ? 0 : sentence.get(j).getScore().totalScore));
                }
            }

            // The record stored under the MD5 of the mp3 URL is "wavPath;objectKey", linking the
            // remote mp3 to its local wav.
            String mp3Url = AliFileMgr.getDownloadUrlByFilePath(session.getWavPath(), ".mp3");
            String key = AliFileMgr.getObjectKey(session.getWavPath(), ".mp3");
            new DataHelper().saveData(MD5.md5(mp3Url), session.getWavPath() + ";" + key);
            RecordResultHelper.saveEngineLog(key, session);

            cbTypeMap.remove(session.getRecordId());

            // Part A reports the same total as both score values.
            int callbackScore = score;
            // part A
            callBack.onResult(session.getRecordId(), 2, resultStr.toString(), callbackScore, callbackScore, mp3Url,
                    session.getDuration(), session);
        }

        // Part B sends the fixed text "part b", with the raw score first and the 100-point score
        // second.
        @Override
        public void onRecordTestResult(AsecSession session, PartBRecordInfo recordInfo) {

            String mp3Url = AliFileMgr.getDownloadUrlByFilePath(session.getWavPath(), ".mp3");
            String key = AliFileMgr.getObjectKey(session.getWavPath(), ".mp3");

            // key: md5Mp3  value:wav path and object key
            new DataHelper().saveData(MD5.md5(mp3Url), session.getWavPath() + ";" + key);
            RecordResultHelper.saveEngineLog(key, session);

            cbTypeMap.remove(session.getRecordId());

            int callbackScore = recordInfo.getScore();
            // part B
            callBack.onResult(session.getRecordId(), 2, "part b", callbackScore, recordInfo.getScore100(), mp3Url,
                    session.getDuration(), session);
        }

        // The part C score is truncated by the int cast, so 87.9 is sent as 87 for both score
        // values.
        @Override
        public void onRecordTestResult(AsecSession session, float partCVolume, double partCScore) {
            String mp3Url = AliFileMgr.getDownloadUrlByFilePath(session.getWavPath(), ".mp3");
            String key = AliFileMgr.getObjectKey(session.getWavPath(), ".mp3");

            new DataHelper().saveData(MD5.md5(mp3Url), session.getWavPath() + ";" + key);
            RecordResultHelper.saveEngineLog(key, session);

            cbTypeMap.remove(session.getRecordId());

            callBack.onResult(session.getRecordId(), 2, "part c", (int) partCScore, (int) partCScore, mp3Url,
                    session.getDuration(), session);
        }

        // Any code other than 2 goes straight to the caller with empty result fields. For code 2,
        // only async sessions are handled here.
        @Override
        public void onMediaStateResult(AsecSession session, int resultCode) {
            if (2 != resultCode) {
                callBack.onResult(session.getRecordId(), resultCode, "", 0, 0, "", 0, session);
            } else {
                if (session.isAsync()) {
                    // Removed before the task is posted, so the cbType is captured even though the
                    // entry is gone when the task runs.
                    Integer cbType = cbTypeMap.remove(session.getRecordId());

                    TaskUtils.postGlobleTask(() -> {
                        // 防止getDuration为0:
                        int m = 100;
                        // Polls up to 100 times at 100 ms, about 10 s in all, for a non-zero
                        // duration, then waits one more 100 ms once it is positive.
                        while (m-- > 0) {
                            Thread.sleep(100);
                            if (session.getDuration() > 0) {
                                Thread.sleep(100);
                                break;
                            }
                        }
                        // A random suffix gives the queued model its own wav copy, independent of
                        // later writes to the session's wav path.
                        File tempWavFile = new File(session.getWavPath() + Math.random() + ".wav");
                        FileUtilsUp.copyFileOrDir(new File(session.getWavPath()), tempWavFile);
                        AsecSessionModel sessionModel = new AsecSessionModel(session.getRecordId(),
                                session.getType(), session.getNetFiles(), tempWavFile.getPath(), session.getDuration(),
                                cbType);
                        speechAsyncHelper.addToAsecQueue(sessionModel);
                    });
                }
            }
        }

        @Override
        public void onMediaStateResult(int resultCode) {

        }

        // The marker that replaces single quotes in word text, so an apostrophe never appears
        // inside the HTML result.
        private final static String SINGLE_DIT_REPLACE_DATA = "#&#";

        // Below 60 is red, 60 to 79 is black, and 80 or more is green. For example, "it's" scored
        // 70 gives a black span around "it#&#s".
        private String getScoreWords(String text, int score) {
            text = text.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            if (score < 60) {
                return "<span style=\"color:red;\">" + text + "</span>";
            } else if (score < 80) {
                return "<span style=\"color:black;\">" + text + "</span>";
            }
            return "<span style=\"color:green;\">" + text + "</span>";
        }

    };

    /**
     * A resultType of 2 carries scores; any other value is an engine media-state code passed on
     * with empty result fields.
     */
    public interface ICallBack{
        void onResult(String recordId, int resultType, String result, int score1, int score2, String soundUrl, long duration, AsecSession session);
    }

    /**
     * True only when the engine's current session exists, is still current and is recording.
     */
    public boolean isRecord(){
        AsecSession session = engineHelper.getCurSession();
        return session != null && session.isCurrentSession() && session.isRecord();
    }

    /**
     * Gives null when there is no current session.
     */
    public String getRecordId() {
        AsecSession session = engineHelper.getCurSession();
        return session != null && session.isCurrentSession() ? session.getRecordId() : null;
    }

    public void setPartAScoreFactor(float scoreFactor) {
        Logger.info("TAG - 2017/11/30 - SpeechRecordHelper - " + scoreFactor);
        engineHelper.setPartAScoreFactor(scoreFactor);
    }

    /**
     * Levels 1 and 2 lower the part A factor to 0.5 and 0.7, and 3 and 4 use 1. Any other level
     * also uses 1 but logs an error with a stack trace.
     */
    public void selectFactorByStage(int levelCode){
        switch (levelCode){
            case 1:
                this.setPartAScoreFactor(0.5f);
                break;
            case 2:
                this.setPartAScoreFactor(0.7f);
                break;
            case 3:
                this.setPartAScoreFactor(1f);
                break;
            case 4:
                this.setPartAScoreFactor(1f);
                break;
            default:
                this.setPartAScoreFactor(1f);
                Logger.error("非法的 stageId："+levelCode, new IllegalStateException());
        }
    }

    /**
     * Looks up queued async recordings by record id through SpeechAsyncHelper.
     */
    public AsecSessionModel findByRecordId(String recordId) {
        return speechAsyncHelper.findByRecordId(recordId);
    }

    public void deleteByRecordId(String recordId) {
        speechAsyncHelper.deleteByRecordId(recordId);
    }
}
