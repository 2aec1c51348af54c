/*
 * Bridges page recording requests to SpeechRecordHelper. startRecordWithParams turns the page's
 * JSON options into typed settings with defaults. startRecordImpl resolves the file paths,
 * attaches optional FFT or wave listeners and starts recording. Spectrum or waveform bytes and the
 * final scoring result go back to the page through RegisterHelper events, the result via the
 * shared recordCallback. endRecord and forceStopAll pass straight through to the same
 * SpeechRecordHelper.
 */
package com.up366.mobile.exercise.js;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.englishengine.AsecEngineHelper;
import com.up366.asecengine.englishengine.AsecSession;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Arrays;

/**
 * 录音相关辅助类
 */
public class RecordHelper {

    private final StudyPageWebView webView;
    private final RegisterHelper registerHelper;
    private final PathHelper pathHelper;
    private SpeechRecordHelper speechRecordHelper;

    public RecordHelper(StudyPageWebView webView, PathHelper pathHelper, RegisterHelper registerHelper) {
        this.webView = webView;
        this.pathHelper = pathHelper;
        this.registerHelper = registerHelper;
        this.speechRecordHelper = new SpeechRecordHelper(webView.getContext());
    }

    // -----------------------------------------  Record  ------------------------------------------

    public void startRecordWithParams(String jsonObject) {
        JSONObject jsonparam = JSON.parseObject(jsonObject);
        final String recordName = jsonparam.getString("recordName");                        // 录音RECORDER_ID
        final String netFiles = jsonparam.getString("netFiles");                            // 网络参数
        final int recordType = jsonparam.getIntValue("partType");
        // Missing keys fall back to defaults: diff 1.0, no FFT or wave, isAsyncAsec 0
        // (synchronous) and cbType 0; a missing samplingRate reads as 0.
        float diff = 1.0f;
        if (jsonparam.containsKey("diff")) {
            diff = jsonparam.getFloatValue("diff");
        }
        boolean isFFT = false, isWave = false;
        if (jsonparam.containsKey("fftStyle")) {
            int i = jsonparam.getIntValue("fftStyle");
            // fftStyle 1 enables FFT updates and 2 enables waveform updates; any other value
            // enables neither.
            if (i == 1) isFFT = true;
            if (i == 2) isWave = true;
        }
        int barNum = jsonparam.getIntValue("samplingRate");                                 // 波形回调的数据长度，超出 0-2048 时取 1024
        int isAsyncAsec = 0;
        if (jsonparam.containsKey("isAsyncAsec")) {
            isAsyncAsec = jsonparam.getIntValue("isAsyncAsec");
        }
        // Any non-zero isAsyncAsec, such as 1, makes the recording asynchronous.
        boolean isSync = isAsyncAsec == 0;
        int cbType = 0;
        if (jsonparam.containsKey("cbType")) {
            cbType = jsonparam.getIntValue("cbType");
        }

        startRecordImpl(recordName, netFiles, recordType, diff, isFFT, isWave, barNum, isSync, cbType);
    }

    private void startRecordImpl(
            final String recordId, String netFiles, final int recordType, final float diff,
            final boolean isFFT, final boolean isWave, final int barNum, final boolean isSync, int cbType) {
        Logger.debug("SSSSS - startRecordImpl recordId:" + recordId + " netFile:" + netFiles + " recordType : " + recordType + " diff : " + diff + " isFFT : " + isFFT + " barNum : " + barNum);
        String recordFilePath = pathHelper.getVoiceRecordPath(recordId);
        String currentPagePath = pathHelper.getCurrentPath();

        speechRecordHelper.setPartAScoreFactor(diff);
        // The callback is the single recordCallback field, set again on every start; field
        // initializers run before the constructor body, so it is already assigned here.
        speechRecordHelper.setCallBack(recordCallback);

        AsecEngineHelper.IFFTUpdateListener iffuUpdateListener = null;
        AsecEngineHelper.IWaveUpdateListener iWaveUpdateListener = null;

        if (isFFT) {
            iffuUpdateListener = new AsecEngineHelper.IFFTUpdateListener() {
                @Override
                public void update(byte[] datas) {
                    if (registerHelper.hasRegister(RegisterHelper.EVENT_RECORD_FFT_UPDATE)) {
                        // Arrays.toString renders the bytes as a JS array literal such as [3, -7,
                        // 12], so the page sees callback('id', [3, -7, 12]).
                        registerHelper.callJsEvent(RegisterHelper.EVENT_RECORD_FFT_UPDATE, "('%s', %s)", recordId, Arrays.toString(datas));
                    }
                }
            };
        }

        if (isWave) {
            iWaveUpdateListener = new AsecEngineHelper.IWaveUpdateListener() {
                @Override
                public void update(byte[] datas) {
                    // The waveform is cut to barNum bytes: 512 copies the first 512, 0 sends an
                    // empty array, and -1 or 3000 fall back to 1024. Both listener kinds fire the
                    // same recordfftupdate event.
                    int len = barNum;
                    if (barNum < 0 || barNum > 2048) {
                        len = 1024;
                    }
                    byte[] b = new byte[len];
                    System.arraycopy(datas, 0, b, 0, len);
                    if (registerHelper.hasRegister(RegisterHelper.EVENT_RECORD_FFT_UPDATE)) {
                        registerHelper.callJsEvent(RegisterHelper.EVENT_RECORD_FFT_UPDATE, "('%s', %s)", recordId, Arrays.toString(b));
                    }
                }
            };
        }
        speechRecordHelper.startRecord(recordId, netFiles, recordType, recordFilePath, currentPagePath, iffuUpdateListener, iWaveUpdateListener, isSync, cbType);
    }

    public void endRecord(String recordId) {
        speechRecordHelper.endRecord(recordId);
    }

    public void forceStopAll() {
        speechRecordHelper.forceStopAll();
    }

    private SpeechRecordHelper.ICallBack recordCallback = new SpeechRecordHelper.ICallBack() {
        @Override
        public void onResult(String recordId, int result, String rsXml, int score, int rejectScore, String file, long recordTime, AsecSession asecSession) {
            // The engine message is toasted only for result 3, and because of the short-circuit
            // asecSession is read only when result is 3.
            if (3 == result && !StringUtils.isEmptyOrNull(asecSession.getMessage())) {
                ToastUtils.show(asecSession.getMessage());
            }

            if (!registerHelper.hasRegister(RegisterHelper.EVENT_RECORD_STATE_CHANGE)) {
                Logger.info("RecordHelper - not register event : " + RegisterHelper.EVENT_RECORD_STATE_CHANGE);
            } else {
                // The page receives one JSON object holding the record name, the state from
                // result, the result XML, both scores, the file and the duration, passed unquoted
                // as an object literal.
                JSONObject jsObj = new JSONObject();
                jsObj.put("recordName", recordId);
                jsObj.put("state", result);
                jsObj.put("result", rsXml);
                jsObj.put("score", score);
                jsObj.put("rejectScore", rejectScore);
                jsObj.put("recordUrl", file);
                jsObj.put("duration", recordTime);

                registerHelper.callJsEvent(RegisterHelper.EVENT_RECORD_STATE_CHANGE, "(%s)", jsObj.toJSONString());
            }
        }
    };
}
