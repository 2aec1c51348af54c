/*
 * Plays audio for the exercise page on the shared "exercise" CommonAudioHelper instance and
 * reports player state and waveform data back to the page as JavaScript events.
 * playAudioWithParams parses a JSON request, resolves the source path from its type, installs the
 * callback and starts playback; the other methods forward pause, resume, stop, seek and time
 * queries by player id. An event is sent only when the page has registered it.
 */
package com.up366.mobile.exercise.js;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Arrays;

public class AudioHelper {

    private final StudyPageWebView webView;
    private final PathHelper pathHelper;
    private final RegisterHelper registerHelper;

    public AudioHelper(StudyPageWebView webView, PathHelper pathHelper, RegisterHelper registerHelper) {
        this.webView = webView;
        this.pathHelper = pathHelper;
        this.registerHelper = registerHelper;
        audioMgr = CommonAudioHelper.getInstance("exercise");
    }

    private CommonAudioHelper audioMgr = null;
    /**
     * This state is reported before playback starts; the manager's own callbacks then report later
     * states.
     */
    private static final int AUDIO_STATE_LOADING = 3;
    /**
     * The single-argument callback is ignored. Both id-based forms send the same object of id,
     * state and duration, and duration is looked up only for state 0; for every other state it
     * stays 0.
     */
    private CommonAudioHelper.SpeechAudioCallBack audioCallBack = new CommonAudioHelper.SpeechAudioCallBack() {
        @Override
        public void onMediaStateResult(int state) {
        }

        @Override
        public void onMediaStateResult(String id, int state, int exState) {
            if (registerHelper.hasRegister("audiostatechange")) {
                int duration = 0;
                if (0 == state) {
                    duration = audioMgr.getDuration(id);
                }
                JSONObject jsObj = new JSONObject();
                jsObj.put("id", id);
                jsObj.put("state", state);
                jsObj.put("duration", duration);
                registerHelper.callJsEvent("audiostatechange", "(%s)", jsObj.toJSONString());
            }
        }

        @Override
        public void onMediaStateResult(String id, int state) {
            if (registerHelper.hasRegister("audiostatechange")) {
                int duration = 0;
                if (0 == state) {
                    duration = audioMgr.getDuration(id);
                }
                JSONObject jsObj = new JSONObject();
                jsObj.put("id", id);
                jsObj.put("state", state);
                jsObj.put("duration", duration);
                registerHelper.callJsEvent("audiostatechange", "(%s)", jsObj.toJSONString());
            }
        }

        @Override
        public void onWavUpdate(String id, byte[] buff) {
            if (registerHelper.hasRegister("audiofftupdate")) {
                // The bytes go out as a JavaScript array literal such as [12, -3, 7], with each
                // value signed in the range -128 to 127.
                registerHelper.callJsEvent("audiofftupdate", "('%s',%s)", id, Arrays.toString(buff));
            }
        }
    };

    public int playAudioWithParams(String json) {
        boolean isfft = false;
        boolean isWav = false;
        JSONObject jsonObject = JSON.parseObject(json);
        String audioPlayerId = jsonObject.getString("id");
        String mediaSource = jsonObject.getString("src");
        // fastjson's getIntValue gives 0 for a missing key, so a missing autoDestroy means false
        // and a missing fftStyle means neither fft nor wav.
        int mode = jsonObject.getIntValue("type");
        int seek = jsonObject.getIntValue("seek");
        int fftStyle = jsonObject.getIntValue("fftStyle");
        int samplingRate = jsonObject.getIntValue("samplingRate");
        int autoDestroyValue = jsonObject.getIntValue("autoDestroy");
        boolean autoDestroy = false;
        if (1 == autoDestroyValue) {
            autoDestroy = true;
        }
        // 1 selects fft data and 2 selects wav data; any other value selects neither.
        if (0 == fftStyle) {
            isfft = false;
            isWav = false;
        }
        if (1 == fftStyle) {
            isfft = true;
            isWav = false;
        }
        if (2 == fftStyle) {
            isfft = false;
            isWav = true;
        }
        // Set on each call so that state events from this playback reach this page's
        // registerHelper through the shared manager.
        audioMgr.setCallback(audioCallBack);
        //通知加载中
        if ((1 <= mode && mode <= 3) || (4 == mode && FileUtilsUp.isFileExists(mediaSource))) {
            audioCallBack.onMediaStateResult(audioPlayerId, AUDIO_STATE_LOADING);
        }
        if (1 == mode) { //来自本地
            // Mode 1 resolves the source relative to the current content path, mode 2 uses the
            // voice-record path, and modes 3 and 4 pass the source through unchanged.
            String mp3Path = FileUtilsUp.join(pathHelper.getCurrentPath(), mediaSource);
            audioMgr.startPlaying(audioPlayerId, mp3Path, seek, isfft, isWav, samplingRate, autoDestroy);
        } else if (2 == mode) { //来自于笔记
            audioMgr.startPlaying(audioPlayerId, pathHelper.getVoiceRecordPath(mediaSource), seek, isfft, isWav, samplingRate, autoDestroy);
        } else if (3 == mode) { //直接来源于URL
            audioMgr.startPlaying(audioPlayerId, mediaSource, seek, isfft, isWav, samplingRate, autoDestroy);
        } else if (4 == mode) { //来自刚录制完，本地缓存
            if (!FileUtilsUp.isFileExists(mediaSource)) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioMgr.startPlaying(audioPlayerId, mediaSource, seek, isfft, isWav, samplingRate, autoDestroy);
            }
        } else {
            ToastUtils.show("无法播放未知的音频类型：" + mode);
        }
        // The duration is still queried when nothing was started, such as for an unknown mode or a
        // missing file, so the result is whatever the manager reports for that id.
        return audioMgr.getDuration(audioPlayerId);
    }

    public void pausePlayAudio(String audioId) {
        audioMgr.pausePlay(audioId);
    }

    public void resumePlayAudio(String audioId) {
        audioMgr.resumePlaying(audioId);
    }

    public void stopPlayAudio(String audioId) {
        audioMgr.stopPlay(audioId);
    }

    public int getAudioCurrentTime(String audioId) {
        return audioMgr.getCurrentTime(audioId);
    }

    public void seekPlayAudio(String audioId, int seek) {
        audioMgr.seekPlay(audioId, seek);
    }

}
