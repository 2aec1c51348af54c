/*
 * Connects the study page web view's audio requests to the shared CommonAudioHelper and reports
 * player events back to page JavaScript. Both play methods turn the media source into a path
 * according to its type, register the callbacks, start playback and return the player's duration.
 * cbTypeMap records, per player id, whether the page wants JSON-object events through
 * onAudioStateChangeV1 (cbType 1) or the positional onAudioStateChange form. The other methods
 * pass a player id straight to the shared helper.
 */
package com.up366.mobile.book.helper;

import android.media.MediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class V6AudioHelper {
    final StudyPageWebView webView;
    CommonAudioHelper audioHelper;
    final V6RecordHelper recordHelper;
    /**
     * Maps each player id to its callback style. Only playAudioWithParams stores a value here, and
     * both play methods clear the id first. A missing entry or any value other than 1 selects the
     * positional JavaScript callback.
     */
    private Map<String, Integer> cbTypeMap = new HashMap<>();
    public V6AudioHelper(StudyPageWebView webView, V6RecordHelper recordHelper) {
        this.webView = webView;
        // Every instance of this class uses the object returned by getInstance, so the callback
        // that setUpCallback registers there replaces whatever callback was set before.
        audioHelper = CommonAudioHelper.getInstance();
        this.recordHelper = recordHelper;
    }

    private CommonAudioHelper.SpeechAudioCallBack audioCallBack = new CommonAudioHelper.SpeechAudioCallBack() {
        @Override
        public void onMediaStateResult(int state) {

        }

        @Override
        public void onWavUpdate(String audioId, byte[] wave) {
            // Arrays.toString renders the bytes as a JavaScript array literal, such as [1, -3, 7],
            // so the page gets a real array rather than a quoted string.
            webView.callJSMethod("onAudioFFTUpdate('%s',%s)", audioId, Arrays.toString(wave));
        }

        @Override
        public void onMediaStateResult(String id, int state) {
            // The null check is needed because comparing an unboxed null Integer with 1 would
            // throw a NullPointerException.
            if (cbTypeMap.get(id) != null && cbTypeMap.get(id) == 1) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                jsonObject.put("state", state);
                jsonObject.put("isForce", 0);
                jsonObject.put("duration", audioHelper.getDuration(id));
                jsonObject.put("msg", "");
                webView.callJSMethod("onAudioStateChangeV1(%s)", jsonObject.toJSONString());
            } else {
                webView.callJSMethod("onAudioStateChange('%s',%d)", id, state);
            }
        }

        @Override
        public void onMediaStateResult(String id, int state, int exState) {

            if (cbTypeMap.get(id) != null && cbTypeMap.get(id) == 1) {
                int displayState = state;
                // When exState is 1, the state reported to the page becomes 3. The raw exState
                // value still goes out as isForce.
                if (exState == 1) {
                    displayState = 3;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                jsonObject.put("state", displayState);
                jsonObject.put("isForce", exState);
                jsonObject.put("duration", audioHelper.getDuration(id));
                jsonObject.put("msg", "");
                webView.callJSMethod("onAudioStateChangeV1(%s)", jsonObject.toJSONString());
            } else {
                // In the positional form, state and exState are passed unchanged, with no
                // remapping to 3.
                webView.callJSMethod("onAudioStateChange('%s',%d, %d)", id, state, exState);
            }
        }
    };

    /**
     * Must run before startPlaying so that events from the start of playback reach this class. It
     * installs the shared state callback and an error listener bound to this player id.
     */
    void setUpCallback(String audioPlayerId) {
        audioHelper.setCallback(audioCallBack);
        audioHelper.setListener(audioPlayerId, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a player error, the JSON form reports state -1, isForce 1, duration 0 and the
                // codes as msg. For example, what=1 and extra=5 give "(1,5)".
                if (cbTypeMap.get(audioPlayerId) != null && cbTypeMap.get(audioPlayerId) == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", audioPlayerId);
                    jsonObject.put("state", -1);
                    jsonObject.put("isForce", 1);
                    jsonObject.put("duration", 0);
                    jsonObject.put("msg", "(" + what + "," + extra + ")");
                    webView.callJSMethod("onAudioStateChangeV1(%s)", jsonObject.toJSONString());
                } else {
                    webView.callJSMethod("onAudioStateChange('%s',%d,%d)", audioPlayerId, 4, 1);
                }
                // In Android's MediaPlayer, returning false from onError means the completion
                // listener is also invoked.
                return false;
            }
        });
    }

    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        // Clearing the entry makes this player's events use the positional callback form, even if
        // an earlier playAudioWithParams call set cbType 1.
        cbTypeMap.remove(audioPlayerId);
        setUpCallback(audioPlayerId);
        // Mode 1 joins the source to the web view's current directory. Mode 2 resolves a recording
        // name through recordHelper. Mode 4 plays only if the file exists and otherwise shows a
        // toast. Mode 3 and any other value use the source as it is.
        if (mode == 1) { //网络类型是相对路径
            String mp3Path = FileUtilsUp.join(webView.getCurrentDir(), mediaSource);
            audioHelper.startPlaying(audioPlayerId, mp3Path, seek);
        } else if (mode == 2) { //本地录音类型
            audioHelper.startPlaying(audioPlayerId, recordHelper.getRecordPath(mediaSource), seek);
        } else if (mode == 3) {
            audioHelper.startPlaying(audioPlayerId, mediaSource, seek);
        } else if (mode == 4) { /*音频文件，绝对路径 sd卡路径或当前所用户目录*/
            if (!FileUtilsUp.isFileExists(mediaSource)) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioHelper.startPlaying(audioPlayerId, mediaSource, seek);
            }
        } else {
            audioHelper.startPlaying(audioPlayerId, mediaSource, seek);
        }
        // The duration is read for the id even when mode 4 skipped playback because the file was
        // missing.
        return audioHelper.getDuration(audioPlayerId);
    }

    public int getCurrentTime(String audioPlayerId) {
        return audioHelper.getCurrentTime(audioPlayerId);
    }

    public void resumePlaying(String audioPlayerId) {
        audioHelper.resumePlaying(audioPlayerId);
    }

    public void seekPlay(String audioPlayerId,int position) {
        audioHelper.resumePlaying(audioPlayerId); //seek 前先恢复播放

        audioHelper.seekPlay(audioPlayerId, position);
    }

    public void pausePlay(String audioPlayerId) {
        audioHelper.pausePlay(audioPlayerId);
    }

    public void stopPlay(String audioPlayerId) {
        audioHelper.stopPlay(audioPlayerId);
    }


    /**
     * Expects JSON such as
     * {"id":"a1","src":"1.mp3","type":1,"seek":0,"fftStyle":2,"cbType":1,"autoDestroy":1}.
     * Fastjson's getIntValue gives 0 for an absent key, so type, seek, fftStyle, samplingRate and
     * autoDestroy all default to 0.
     */
    public int playAudioWithParams(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String audioPlayerId = jsonObject.getString("id");
        cbTypeMap.remove(audioPlayerId);
        String mediaSource = jsonObject.getString("src");
        int mode = jsonObject.getIntValue("type");
        int seek = jsonObject.getIntValue("seek");
        int fftStyle = jsonObject.getIntValue("fftStyle"); //0 none 1 old fft  2 wave
        int samplingRate = jsonObject.getIntValue("samplingRate");
        int cbType = 0;
        if (jsonObject.containsKey("cbType")) {
            cbType = jsonObject.getIntValue("cbType");
        }
        // The style is stored before setUpCallback and startPlaying, so events raised during start
        // already use the requested form.
        cbTypeMap.put(audioPlayerId, cbType);

        //参数autoDestroy 0或1
        int autoDestroyValue = jsonObject.getIntValue("autoDestroy");
        boolean autoDestroy = false;
        // Only the exact value 1 enables autoDestroy. A value of 0, a missing key or any other
        // number leaves it off.
        if (autoDestroyValue == 1) {
            autoDestroy = true;
        }


        // fftStyle 1 sets isfft and 2 sets isWav. Value 0, and any number other than 1 or 2,
        // leaves both false.
        boolean isfft = false;
        boolean isWav = false;
        if (fftStyle == 0) {
            isfft = false;
            isWav = false;
        }
        if (fftStyle == 1) {
            isfft = true;
            isWav = false;
        }
        if (fftStyle == 2) {
            isfft = false;
            isWav = true;
        }
        setUpCallback(audioPlayerId);
        // The paths are resolved the same way as in playAudio, but playback also receives the FFT,
        // wave, sampling rate and autoDestroy options.
        if (mode == 1) { //网络类型是相对路径
            String mp3Path = FileUtilsUp.join(webView.getCurrentDir(), mediaSource);
            audioHelper.startPlaying(audioPlayerId, mp3Path, seek, isfft, isWav, samplingRate, autoDestroy);
        } else if (mode == 2) { //本地录音类型
            audioHelper.startPlaying(audioPlayerId, recordHelper.getRecordPath(mediaSource), seek, isfft, isWav, samplingRate, autoDestroy);
        } else if (mode == 3) { /*绝对路径*/
            audioHelper.startPlaying(audioPlayerId, mediaSource, seek, isfft, isWav, samplingRate, autoDestroy);
        } else if (mode == 4) { /*音频文件，绝对路径 sd卡路径或当前所用户目录*/
            if (!FileUtilsUp.isFileExists(mediaSource)) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioHelper.startPlaying(audioPlayerId, mediaSource, seek, isfft, isWav, samplingRate, autoDestroy);
            }
        } else {
            audioHelper.startPlaying(audioPlayerId, mediaSource, seek, isfft, isWav, samplingRate, autoDestroy);
        }
        return audioHelper.getDuration(audioPlayerId);
    }

    public void setVolume(String audioPlayerId, int volume) {
        audioHelper.setVolume(audioPlayerId, volume);
    }



}
