/*
 * Connects the study page's web view to speech recording and scoring. JS-facing entry points parse
 * the parameters, build a result callback and optional spectrum or waveform listeners, and hand
 * them to the shared SpeechRecordHelper. Each recording is a .wav named after its record id,
 * placed under the chapter data directory for the page's id, and the path is checked to stay
 * inside that directory. Results go back to the page through callJSMethod in one of two call
 * shapes, chosen by cbType. Later calls read, end or delete a session by the same record id.
 */
package com.up366.mobile.book.helper;

import android.support.annotation.MainThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.englishengine.AsecEngineHelper;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.recorder.AsecSessionModel;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class V6RecordHelper {

    private final StudyPageWebView webView;
    private final V6ChapterDataHelper dataHelper;
    private final CatalogPage page;

    private SpeechRecordHelper speechRecordHelper;

    public V6RecordHelper(StudyPageWebView webView, V6ChapterDataHelper dataHelper, CatalogPage page,
                          SpeechRecordHelper speechRecordHelper) {
        this.webView = webView;
        this.dataHelper = dataHelper;
        this.page = page;
        this.speechRecordHelper = speechRecordHelper;
    }

    /**
     * Plain entry point: score factor 1, no spectrum or waveform updates, synchronous scoring and
     * the positional callback shape (cbType 0).
     */
    public void startRecord(String recordId, String netFile, int recordType) {
        startRecordImpl(recordId, netFile, recordType, 1.f, false, false, 0, true, 0);
    }

    /**
     * Reads a JSON parameter object, and any missing key keeps the default shown. fastjson's
     * getIntValue gives 0 for an absent key, so a missing samplingRate means barNum 0.
     */
    public void startRecordWithParams(final String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String recordId = jsonObject.getString("recordName");
        String netFile = jsonObject.getString("netFiles");
        int recordType = jsonObject.getIntValue("partType");
        int cbType = 0;
        if(jsonObject.containsKey("cbType")){
            cbType = jsonObject.getIntValue("cbType");
        }
        float diff = 1.f;
        if(jsonObject.containsKey("diff")){
            diff = jsonObject.getFloatValue("diff");
        }
        boolean isFFT = false;
        boolean isWave = false;
        // fftStyle 1 turns on spectrum updates and 2 turns on waveform updates; any other value
        // leaves both off.
        if(jsonObject.containsKey("fftStyle")){
            int fftStyle = jsonObject.getIntValue("fftStyle");
            if(fftStyle == 1){
                isFFT = true;
            }
            if(fftStyle == 2){
                isWave = true;
            }
        }
        int barNum = jsonObject.getIntValue("samplingRate");
        int isAsyncAsec = 0;
        if (jsonObject.containsKey("isAsyncAsec")){
            isAsyncAsec = jsonObject.getIntValue("isAsyncAsec");
        }
        // isAsyncAsec of 0, or no isAsyncAsec key, means synchronous scoring; any other value
        // passes isSync false.
        startRecordImpl(recordId,netFile,recordType,diff,isFFT,isWave,barNum,isAsyncAsec == 0,cbType);
    }

    private int cbType = 0;
    private void startRecordImpl(final String recordId, String netFile, int recordType,
                                 float diff, boolean isFFT, boolean isWave,
                                 int barNum, boolean isSync, final int cbType){
        Logger.info("TAG - 2018/7/11 - V6RecordHelper - startRecordImpl - recordId = [" + recordId + "], netFile = [" + netFile + "], recordType = [" + recordType + "], diff = [" + diff + "], isFFT = [" + isFFT + "], isWave = [" + isWave + "], barNum = [" + barNum + "], isSync = [" + isSync + "], cbType = [" + cbType + "]");
        // The path is resolved before anything else, so a record id that would leave the chapter
        // directory throws here, before the factor or callback is set or recording starts.
        final String voiceRecordPath = getRecordPath(recordId);
        speechRecordHelper.setPartAScoreFactor(diff);
        this.cbType = cbType;
        speechRecordHelper.setCallBack((recordName, state, result, score, score100, recordUrl, duration, session) -> {
            // cbType 0 passes each field positionally to onRecorderStateChange, with an empty
            // object as the last argument; a state of -1 that carries a message also shows a
            // toast.
            if(cbType == 0) {
                if (state == -1 && !StringUtils.isEmptyOrNull(session.getMessage())) {
                    ToastUtils.show("启动录音失败：" + session.getMessage());
                }
                webView.callJSMethod("onRecorderStateChange('%s',%d,'%s',%d,%d,'%s',%d,{})", recordName, state, result, score, score100, recordUrl, duration);
            } else if (cbType == 1) {
                JSONObject recInfo = new JSONObject();
                recInfo.put("recordName", recordName);
                recInfo.put("state", state);
                recInfo.put("duration", duration);
                recInfo.put("recordUrl", recordUrl);
                // A null parse result becomes an empty object, so the second JS argument in this
                // branch is never null.
                JSONObject asecResult = JSON.parseObject(session.getJsonResult());
                if(asecResult == null) {
                    asecResult = new JSONObject();
                }
                webView.callJSMethod("onRecStateChangeV1(%s,%s)", recInfo.toJSONString(), asecResult.toJSONString());
                // When state 3 carries a message, the same recording is reported a second time,
                // after the state 3 call, with state -1 and the message in msg.
                if(state == 3 && !StringUtils.isEmptyOrNull(session.getMessage())){
                    recInfo.put("state", -1);
                    recInfo.put("msg", session.getMessage());
                    webView.callJSMethod("onRecStateChangeV1(%s,%s)", recInfo.toJSONString(), asecResult.toJSONString());
                }
            }else {
                ToastUtils.show("cbType 类型错误："+cbType);
            }
        });

        AsecEngineHelper.IFFTUpdateListener fftListener = null;
        if(isFFT) {
            // Spectrum values are sent as a bracketed list from Arrays.toString, e.g. [1, 2, 3].
            fftListener = datas -> {
                webView.callJSMethod("onRecordFFTUpdate('%s', %s)", recordId, Arrays.toString(datas));
            };
        }
        AsecEngineHelper.IWaveUpdateListener waveListener = null;
        if(isWave) {
            waveListener = datas -> {
                // A barNum outside 0..2048 falls back to 1024 bytes, and a barNum of 0 sends an
                // empty list. Only the first num bytes of each update are copied, and waveform
                // data goes to the same onRecordFFTUpdate method as spectrum data.
                int num = barNum;
                if(barNum < 0 || barNum > 2048) {
                    num = 1024;
                }
                byte[] buf = new byte[num];
                System.arraycopy(datas, 0, buf, 0, num);
                webView.callJSMethod("onRecordFFTUpdate('%s', %s)", recordId, Arrays.toString(buf));
            };
        }

        final AsecEngineHelper.IFFTUpdateListener finalFftListener = fftListener;
        final AsecEngineHelper.IWaveUpdateListener finalWaveListener = waveListener;
        // The page URL is read inside a main-thread task, since getCurrentPath is marked
        // @MainThread as WebView calls require. The start of recording is then posted on with
        // postGlobleTask, outside that main-thread task.
        TaskUtils.postMainTask(() -> {
            final String curPath = getCurrentPath();
            TaskUtils.postGlobleTask(() -> speechRecordHelper.startRecord(
                    recordId, netFile, recordType, voiceRecordPath, curPath,
                    finalFftListener, finalWaveListener, isSync, cbType));
        });
    }

    /**
     * Returns <chapter data dir>/<page id>/<recordId>.wav; e.g. recordId "q1" gives .../<page
     * id>/q1.wav, while "../q1" resolves outside the page directory and throws
     * IllegalArgumentException.
     */
    public String getRecordPath(String recordId) {
        String recordDir = FileUtilsUp.join(dataHelper.getChapterRootDataDir(page), page.obj.getId());
        String recordPath = FileUtilsUp.join(dataHelper.getChapterRootDataDir(page),
                page.obj.getId(), recordId + ".wav");
        checkInsideDir(recordDir, recordPath);
        return recordPath;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator is appended
     * to the base so that a sibling such as /data/p10 does not count as inside /data/p1. An
     * IOException from canonicalisation is also reported as IllegalArgumentException.
     */
    private static void checkInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                throw new IllegalArgumentException("invalid record path: " + path);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid record path: " + path, e);
        }
    }

    public void endRecord(String recordId) {
        speechRecordHelper.endRecord(recordId);
    }

    @MainThread
    private String getCurrentPath() {
        String htmlPath = webView.getUrl().replace("file://", "");
        return htmlPath.substring(0, htmlPath.lastIndexOf("/") + 1);
    }

    /**
     * Only a session in state 2 yields its result; an unknown id or any other state gives "{}".
     */
    public String getAsecResult(String recordId){
        AsecSessionModel model = speechRecordHelper.findByRecordId(recordId);
        return model != null && model.getState() == 2
                ? model.getResult() : "{}";
    }

    public void deleteByRecordId(String recordId) {
        speechRecordHelper.deleteByRecordId(recordId);
    }
}
