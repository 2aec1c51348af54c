/*
 * Plays audio files and URLs through one MediaPlayer per audio id, and can attach a Visualizer
 * that turns waveform or FFT captures into byte arrays for a callback. startPlaying and
 * startPlayingAsync stop any earlier player for the id, build an AudioState, and hand it to
 * startPlayWithState. That method creates the player, wires its listeners, stores the state in
 * stateMap and prepares the player either blocking or asynchronously. The control methods look up
 * the state by id, and most of them skip player calls while preparation is pending. State codes go
 * through onAudioStateChange, which drops repeats of the last code before notifying the callback.
 */
package com.up366.mobile.book.helper;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;

import com.up366.asecengine.asecmgr.ISpeechCallBackStat;
import com.up366.asecengine.jni.AsecJni;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class CommonAudioHelper {
    /**
     * Seek position per audio id in milliseconds, written only by the seek-taking startPlaying
     * overload. Stop and release do not clear it, so a later play of the same id still seeks to
     * the stored value.
     */
    private Map<String, Integer> mapSeek = new HashMap<>();     // 存放音频的起播位置
    private AsecJni asecJni;
    /**
     * Shared default instance, created lazily under the class lock.
     */
    private static volatile CommonAudioHelper instance;
    /**
     * Named instances, one per key, each with its own stateMap and callback.
     */
    private static Map<String, CommonAudioHelper> instanceMap = new HashMap<>();

    /**
     * Double-checked locking; the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static CommonAudioHelper getInstance() {
        if (instance == null) {
            synchronized (CommonAudioHelper.class) {
                if (instance == null)
                    instance = new CommonAudioHelper();
            }
        }
        return instance;
    }

    /**
     * The key is checked once without the lock and again under the class lock, so two racing
     * callers for the same key both get the first stored instance.
     */
    public static CommonAudioHelper getInstance(String key) {
        if (instanceMap.get(key) == null) {
            synchronized (CommonAudioHelper.class) {
                if (instanceMap.get(key) == null)
                    instanceMap.put(key, new CommonAudioHelper());
            }
        }
        return instanceMap.get(key);
    }

    /**
     * One AudioState per audio id. releaseMedia, stopPlay and stopPlayAll remove entries.
     */
    private volatile Map<String, AudioState> stateMap;
    /**
     * One callback serves every audio id played by this instance.
     */
    private SpeechAudioCallBack callBack;
    /**
     * Holds an error listener that was set before any state existed for its id. The next
     * AudioState built takes it and clears this field, so it attaches to whichever id plays next.
     */
    private MediaPlayer.OnErrorListener tempErrorListener;

    class AudioState {
        String audioFile;
        String audioId;
        Visualizer mVisualizer;
        /**
         * True from prepareAsync until onPrepared or a seek completes. While it is set, the
         * getters return 0 and the control methods leave the player alone.
         */
        boolean prepareing = false;
        /**
         * Whether playback is wanted; onPrepared starts the player only if this is still true, so
         * a pause or stop during preparation prevents the start.
         */
        boolean startPlay = false;
        boolean async = false;
        boolean autoDestroy = false;
        /**
         * Starts at -99, which no call site uses as a state code, so the first real report always
         * passes the repeat check.
         */
        int oldState = -99;

        MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
        MediaPlayer.OnInfoListener onInfoListener;
        MediaPlayer mediaPlayer;
        MediaPlayer.OnErrorListener onErrorListener;
        MediaPlayer.OnPreparedListener onPreparedListener;

        boolean isFFT = false;
        boolean isWav = false;
        /**
         * Not used as a rate: it sets the length of the byte array handed to onWavUpdate.
         */
        int samplingRate;

        /**
         * Takes any pending error listener from the enclosing helper.
         */
        AudioState(String audioId, boolean async) {
            // 设置错误监听
            this.audioId = audioId;
            this.async = async;
            this.onErrorListener = tempErrorListener;
            tempErrorListener = null;
        }
    }

    private CommonAudioHelper() {
        stateMap = new HashMap<>();
        asecJni = new AsecJni();
    }

    public void startPlaying(String uploadHelperID, String str, int seek,
                             boolean isFFT, boolean isWav, int samplingRate,
                             boolean autoDestroy) {
        mapSeek.put(uploadHelperID, seek);
        startPlaying(uploadHelperID, str, isFFT, isWav, samplingRate, autoDestroy);
    }

    /**
     * Always prepares asynchronously, with autoDestroy left false and no "//" rewrite of the path.
     */
    public void startPlayingAsync(String audioId, String fileName, boolean isFFT, boolean isWav, int samplingRate) {
        resetAudioState(audioId);
        AudioState audioState = new AudioState(audioId, true);
        audioState.audioFile = fileName;
        audioState.isFFT = isFFT;
        audioState.isWav = isWav;
        audioState.samplingRate = samplingRate;
        // Visualizer capture needs the record-audio permission. The result only shows a toast on
        // failure, and playback goes ahead without waiting for it.
        if (isFFT || isWav) {
            PermissionUtils.checkRecordPermission(GB.getCallBack().getCurrentActivity(), (code, info) -> {
                if (code != 0)
                    ToastUtils.show(info);
            });
        }
        startPlayWithState(audioState);
    }

    public void startPlaying(String uploadHelperID, String str) {
        startPlaying(uploadHelperID, str, false, false, 0, false);
    }

    public void startPlaying(String uploadHelperID, String str, int seek) {
        startPlaying(uploadHelperID, str, seek, false, false, 0, false);
    }

    public void startPlayingAsync(String uploadHelperID, String str) {
        startPlayingAsync(uploadHelperID, str, false, false, 0);
    }

    public void startPlaying(final String audioId, String fileName, boolean isFFT,
                             boolean isWav, int samplingRate,
                             boolean autoDestroy) {

        resetAudioState(audioId);

        // Starts as non-async; the branch below decides by the path prefix.
        AudioState audioState = new AudioState(audioId, false);

        // Local paths have "//" collapsed to the separator, so "a//b.mp3" becomes "a/b.mp3". Paths
        // starting with "http" are prepared asynchronously so the network fetch does not block.
        if (!fileName.startsWith("http")) {
            fileName = fileName.replaceAll("//", File.separator);
            audioState.async = false;
        } else {
            audioState.async = true;
        }

        audioState.audioFile = fileName;
        audioState.isFFT = isFFT;
        audioState.isWav = isWav;
        audioState.samplingRate = samplingRate;
        audioState.autoDestroy = autoDestroy;

        if (isFFT || isWav) {
            PermissionUtils.checkRecordPermission(GB.getCallBack().getCurrentActivity(), (code, info) -> {
                if (code != 0)
                    ToastUtils.show(info);
            });
        }
        startPlayWithState(audioState);
    }

    private void startPlayWithState(AudioState audioState) {
        final String audioFile = audioState.audioFile;
        // A missing file is only logged, and reported only when it is a local path. The player
        // still tries it, and a failure ends in the catch below.
        if (!FileUtilsUp.isFileExists(audioFile)) {
            Logger.warn("audioFile:" + audioFile + " is not exists.");
            if (!audioFile.startsWith("http"))
                OpLog.report("缺少音频文件", audioFile);
        }
        final String audioId = audioState.audioId;
        final MediaPlayer mediaPlayer = new MediaPlayer();

        if (audioState.isFFT || audioState.isWav) {
            try {
                // The visualizer is tied to this player's session, so it only captures this
                // player's output.
                audioState.mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                audioState.mVisualizer.setCaptureSize(1024);
                audioState.mVisualizer.setDataCaptureListener(
                        new Visualizer.OnDataCaptureListener() {
                            @Override
                            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                              int samplingRate) {
                                if (callBack != null) {
                                    // Forwards the first samplingRate bytes of the capture.
                                    byte[] wave = new byte[audioState.samplingRate];
                                    System.arraycopy(bytes, 0, wave, 0, wave.length);
                                    callBack.onWavUpdate(audioId, wave);
                                }
                                // Capture switches itself off once the player stops, so no updates
                                // follow a pause or an end.
                                if (!isPlaying(audioId)) {
                                    if (audioState.mVisualizer != null)
                                        audioState.mVisualizer.setEnabled(false);
                                }
                            }

                            @Override
                            public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                                         int samplingRate) {
                                if (callBack != null) {
                                    // The capture holds real and imaginary bytes in pairs. Each of
                                    // the first 128 pairs becomes a magnitude, compressed by
                                    // nested square roots and capped at 100. For example, re=3 and
                                    // im=4 give 5; sqrt(5)*3=6.71, sqrt(6.71)*6=15.54, and
                                    // sqrt(15.54)*9=35.5, which becomes 35.
                                    byte[] fft = new byte[128];
                                    final int bars = audioState.samplingRate;
                                    int i;
                                    for (i = 0; i < fft.length; i++) {
                                        float rfk = bytes[i * 2];
                                        float ifk = bytes[i * 2 + 1];
                                        // 开平方放大数据
                                        fft[i] = (byte) ((Math.sqrt(Math.sqrt(Math.sqrt(rfk * rfk + ifk * ifk) * 3.f) * 6.f)) * 9.f);
                                        fft[i] = (byte) Math.min(fft[i], 100);
                                    }
                                    byte[] outfft = new byte[bars];
                                    // Builds a mirrored bar display. Bins i*10 fill from the
                                    // centre to the right, and bins i*10+5 fill from the centre to
                                    // the left. With bars=20: for i=0, outfft[10]=fft[0] and
                                    // outfft[9]=fft[5]; for i=9, outfft[19]=fft[90] and
                                    // outfft[0]=fft[95].
                                    for (i = 0; i < bars / 2; i++) {
                                        outfft[bars / 2 + i] = fft[i * 10];
                                        outfft[bars - i - 1 - bars / 2] = fft[i * 10 + 5];
                                    }
                                    callBack.onWavUpdate(audioId, outfft);
                                    if (!isPlaying(audioId)) {
                                        if (audioState.mVisualizer != null)
                                            audioState.mVisualizer.setEnabled(false);
                                    }
                                }
                            }
                        },
                        Visualizer.getMaxCaptureRate() / 2,
                        audioState.isWav, audioState.isFFT);
            } catch (Exception e) {
                Logger.error("TAG - 2018/6/5 - CommonAudioHelper - startPlayWithState - ", e);
            }
        }
        audioState.mediaPlayer = mediaPlayer;
        // resetAudioState has already stopped the previous player. releaseMedia now frees it and
        // removes its entry, so the put must come after it or the new state would be removed.
        final AudioState state = stateMap.get(audioId);
        if (state != null)
            releaseMedia(state);
        stateMap.put(audioId, audioState);
        // Every completed seek starts playback through resumePlaying and reports 0, so seekPlay on
        // a paused player also resumes it.
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            audioState.prepareing = false;
            resumePlaying(audioId);
        });

        // With autoDestroy the player is freed and its entry removed; otherwise it stays reusable
        // and only 4 is reported.
        mediaPlayer.setOnCompletionListener(mp -> {
            if (audioState.autoDestroy)
                stopPlay(audioId);
            else
                onAudioStateChange(audioId, 4);
        });

        // Only the async path reaches here with startPlay already set, because it is set right
        // after prepareAsync.
        mediaPlayer.setOnPreparedListener(mp -> {
            audioState.prepareing = false;
            if (audioState.onPreparedListener != null) {
                audioState.onPreparedListener.onPrepared(mp);
            }
            if (audioState.startPlay) {
                mediaPlayer.start();
                // The seek follows the start; its completion reports 0 again through
                // resumePlaying, and the repeat check drops that report.
                Integer seek = mapSeek.get(audioId);
                if (null != seek && seek > 0) {
                    mediaPlayer.seekTo(seek);
                }
                onAudioStateChange(audioId, 0);
            }
        });

        // Returning true tells MediaPlayer the error is handled, so the completion listener is not
        // called after it.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error("SpeechAudioMgr onError what:" + what + " extra:" + extra);
                CommonAudioHelper.this.releaseMedia(audioState);
                if (audioState.onErrorListener != null)
                    audioState.onErrorListener.onError(mp, what, extra);
                return true;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(
                (mp, percent) -> {
                    if (audioState.onBufferingUpdateListener != null)
                        audioState.onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (audioState.onInfoListener != null)
                    audioState.onInfoListener.onInfo(mp, what, extra);
                // Returning false leaves info events unhandled for MediaPlayer's own processing.
                return false;
            }
        });

        try {
            String audioFile1 = audioFile;
            // On devices whose model string matches this check, every "https" in the path is
            // replaced with "http" before the player gets it.
            if (Build.MODEL.contains("R7005")) {  // R7005 机型上将音频路径中的 https 换成 http
                if (audioFile.contains("https")) {
                    audioFile1 = audioFile.replace("https", "http");
                }
                Logger.error("audioFile1  path :" + audioFile1);
            }
            mediaPlayer.setDataSource(audioFile1);
            if (audioState.async) {
                // 9 is reported before prepareAsync, so listeners hear about the wait before
                // onPrepared can report 0.
                onAudioStateChange(audioId, 9);
                mediaPlayer.prepareAsync();
                audioState.prepareing = true;
                audioState.startPlay = true;
            } else {
                // This is a blocking prepare. Any failure ends in the catch below, which releases
                // the player and reports state 4.
                mediaPlayer.prepare();
                mediaPlayer.start();
                Integer seek = mapSeek.get(audioId);
                if (null != seek && seek > 0) {
                    // With a stored seek, the player starts muted. After 500 ms the volume returns
                    // and the seek runs, and the seek's completion reports 0 through
                    // resumePlaying. Without a seek, 0 is reported at once.
                    mediaPlayer.setVolume(0f, 0f);
                    TaskUtils.postLazyTaskMain("startPlayWithState", 500, new Task() {
                        @Override
                        public void run() throws Exception {
                            mediaPlayer.setVolume(1f, 1f);
                            mediaPlayer.seekTo(seek);
                        }
                    });
                } else
                    onAudioStateChange(audioId, 0);
            }
        } catch (Exception e) {
            Logger.error("startPlayWithState error:" + e.getMessage() + ",audiofile:" + audioFile, e);
            releaseMedia(audioState);
            onAudioStateChange(audioId, 4);
        }
    }

    /**
     * Shared by the error path, restart, and startup failures. Any exception is logged and not
     * rethrown.
     */
    private void releaseMedia(AudioState state) {
        if (null != state) {
            try {
                MediaPlayer media = state.mediaPlayer;
                // The entry is removed first, so lookups made during or after release no longer
                // find this state. The visualizer is disabled and released here.
                stateMap.remove(state.audioId);
                media.release();
                state.mediaPlayer = null;
                if (state.mVisualizer != null) {
                    state.mVisualizer.setEnabled(false);
                    state.mVisualizer.release();
                    state.mVisualizer = null;
                }
            } catch (Exception e) {
                Logger.error(" releaseMedia  media : " + e.getMessage(), e);
            }
        }
    }

    /**
     * Stops the previous player for the id without removing its entry. Its listeners are swapped
     * so that a pending prepare, seek or completion releases the player instead of starting it
     * again.
     */
    private void resetAudioState(String audioId) {
        AudioState audioState = stateMap.get(audioId);
        if (null != audioState) {
            MediaPlayer mp = audioState.mediaPlayer;
            mp.setOnSeekCompleteListener(mp1 -> {
                mp1.reset();
                mp1.release();
            });
            mp.setOnPreparedListener(mp12 -> {
                mp12.reset();
                mp12.release();
            });
            mp.setOnCompletionListener(MediaPlayer::release);
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (Exception ignored) {
            }
            if (audioState.mVisualizer != null) {
                audioState.mVisualizer.setEnabled(false);
                audioState.mVisualizer.release();
                audioState.mVisualizer = null;
            }
        }
    }

    /**
     * Removes the entry before reporting, so onAudioStateChange finds no state: the repeat check
     * is skipped and 4 always reaches the callback, even for an unknown id.
     */
    public void stopPlay(String audioID) {
        AudioState st = stateMap.get(audioID);
        if (st != null) {
            MediaPlayer mp = st.mediaPlayer;
            stateMap.remove(audioID);
            // Cleared so an in-flight onPrepared for this state does not start playback.
            st.startPlay = false;
            mp.release();
            if (st.mVisualizer != null) {
                st.mVisualizer.release();
                st.mVisualizer = null;
            }
        }
        onAudioStateChange(audioID, 4);
    }

    public void pausePlay(String audioID) {
        pausePlay(audioID, false);
    }

    public void resumePlaying(String audioID) {
        AudioState st = stateMap.get(audioID);
        // Skipped during preparation, because starting an unprepared player is invalid; playMedia
        // is the call that defers the start instead.
        if (st != null && !st.prepareing) {
            st.mediaPlayer.start();
            st.startPlay = true;
            onAudioStateChange(audioID, 0);
        }
    }

    public void seekPlay(String audioID, int time) {
        AudioState st = stateMap.get(audioID);
        if (st != null && !st.prepareing) {
            st.startPlay = true;
            // The seek completion calls resumePlaying, which starts playback and reports 0.
            st.mediaPlayer.seekTo(time);
        }
    }

    public void setVolume(String audioID, int volume) {
        AudioState st = stateMap.get(audioID);
        if (st != null && !st.prepareing) {
            st.startPlay = true;
            // MediaPlayer takes volumes from 0.0 to 1.0, so with this int the useful values are 0
            // (mute) and 1 (full), applied to both channels.
            st.mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Returns 0 for an unknown id or while preparing.
     */
    public int getDuration(String audioID) {
        int duration = 0;
        AudioState st = stateMap.get(audioID);
        if (st != null && !st.prepareing) {
            duration = st.mediaPlayer.getDuration();
        }
        return duration;
    }

    public int getCurrentTime(String audioID) {
        int currentTime = 0;
        AudioState st = stateMap.get(audioID);
        if (st != null && !st.prepareing)
            try {
                currentTime = st.mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Logger.warn("getCurrentTime: audioId - " + e.getMessage());
            }
        return currentTime;
    }

    /**
     * During preparation this only records the wish; onPrepared then starts the player.
     */
    public void playMedia(String audioID) {
        AudioState st = stateMap.get(audioID);
        if (st != null) {
            st.startPlay = true;
            if (!st.prepareing)
                st.mediaPlayer.start();
        }
    }

    /**
     * With app=true, the three-argument report carries 1 as the extra value and runs on the
     * caller's thread. Otherwise the report is posted to the main thread.
     */
    public void pausePlay(String audioID, boolean app) {
        AudioState st = stateMap.get(audioID);
        if (st != null) {
            st.startPlay = false;
            if (!st.prepareing) {
                try {
                    st.mediaPlayer.pause();
                } catch (Exception ignored) {
                }
            }
        }
        if (app)
            onAudioStateChange(audioID, 1, 1);
        else
            onAudioStateChange(audioID, 1);
    }

    public void setCallback(SpeechAudioCallBack callBack) {
        Logger.debug("SpeechAudioCallBack callBack:" + callBack);
        this.callBack = callBack;
    }

    public void setListener(String audioID, MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        AudioState st = stateMap.get(audioID);
        if (st != null)
            st.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setListener(String audioID, MediaPlayer.OnInfoListener onInfoListener) {
        AudioState st = stateMap.get(audioID);
        if (st != null)
            st.onInfoListener = onInfoListener;
    }

    /**
     * With no state for the id yet, the listener waits in tempErrorListener for the next
     * AudioState created.
     */
    public void setListener(String audioID, MediaPlayer.OnErrorListener onErrorListener) {
        AudioState st = stateMap.get(audioID);
        if (st != null)
            st.onErrorListener = onErrorListener;
        else
            tempErrorListener = onErrorListener;
    }

    public void setListener(String audioID, MediaPlayer.OnPreparedListener onPreparedListener) {
        AudioState st = stateMap.get(audioID);
        if (st != null)
            st.onPreparedListener = onPreparedListener;
    }

    /**
     * Returns false for an unknown id, during preparation, after release, or if the query throws.
     */
    public boolean isPlaying(String audioID) {
        boolean ping = false;
        AudioState st = stateMap.get(audioID);
        if (st != null && !st.prepareing && st.mediaPlayer != null) {
            try {
                ping = st.mediaPlayer.isPlaying();
            } catch (Exception ignored) {
            }
        }
        return ping;
    }

    /**
     * The visualizer is toggled before the repeat check, so it follows every report even when the
     * callback is skipped. Reports for ids with no state skip both the toggle and the check.
     */
    private void onAudioStateChange(String audioId, int newState) {
        AudioState aState = stateMap.get(audioId);
        if (aState != null)
            if (aState.isFFT || aState.isWav) {
                if (aState.mVisualizer != null) {
                    switch (newState) {
                        case 0:
                            aState.mVisualizer.setEnabled(true);
                            break;
                        case 1:
                        case 4:
                        case 9:
                            aState.mVisualizer.setEnabled(false);
                            break;
                    }
                }
            }
        if (aState != null) {
            if (aState.oldState == newState) {
                Logger.info("TAG - 2018/9/25 - CommonAudioHelper - onAudioStateChange - aState.oldState == state ");
                return;
            }
            aState.oldState = newState;
        }
        if (callBack != null)
            TaskUtils.postMainTask(() ->
                    callBack.onMediaStateResult(audioId, newState));
    }

    /**
     * Shares the repeat check with the two-argument variant but does not toggle the visualizer,
     * and it calls the callback directly.
     */
    private void onAudioStateChange(String audioId, int status, int lifed) {
        AudioState aState = stateMap.get(audioId);
        if (aState != null) {
            if (aState.oldState == status) {
                Logger.info("TAG - 2018/9/25 - CommonAudioHelper - onAudioStateChange - aState.oldState == state ");
                return;
            }
            aState.oldState = status;
        }
        if (callBack != null) {
            callBack.onMediaStateResult(audioId, status, lifed);
        }
    }

    /**
     * Each 4 is reported while its entry is still in the map, so the repeat check applies; the map
     * is cleared only after the loop.
     */
    public synchronized void stopPlayAll() {
        if (stateMap != null && !stateMap.isEmpty()) {
            for (Map.Entry<String, AudioState> stringMediaPlayerEntry : stateMap.entrySet()) {
                AudioState mp = stringMediaPlayerEntry.getValue();
                if (mp != null) {
                    mp.mediaPlayer.release();
                    mp.mediaPlayer = null;
                    if (mp.mVisualizer != null) {
                        mp.mVisualizer.release();
                        mp.mVisualizer = null;
                    }
                    onAudioStateChange(
                            stringMediaPlayerEntry.getKey(), 4);
                }
            }
            stateMap.clear();
        }
    }

    /**
     * Uses app=true, so each id gets the three-argument pause report on the calling thread.
     */
    public void pausePlayAll() {
        if (stateMap != null && !stateMap.isEmpty()) {
            for (Map.Entry<String, AudioState> stringMediaPlayerEntry : stateMap.entrySet()) {
                String mp = stringMediaPlayerEntry.getKey();
                if (mp != null) {
                    pausePlay(mp, true);
                }
            }
        }
    }

    /**
     * onWavUpdate receives visualizer bytes, and the onMediaStateResult variants receive the state
     * codes passed to onAudioStateChange.
     */
    public interface SpeechAudioCallBack extends ISpeechCallBackStat {
        void onWavUpdate(String key, byte[] wave);

        void onMediaStateResult(String key, int status);

        void onMediaStateResult(String key, int status, int lifet);
    }
}
