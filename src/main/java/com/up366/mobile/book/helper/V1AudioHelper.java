/*
 * Wraps one MediaPlayer for a loaded audio file and reports its duration, position and completion
 * to IAudioCallback on the main thread. isPlaying holds the intended play state, and timerStart
 * holds whether position reports are active. There is no internal timer, so positions go out only
 * when an outside caller invokes onTimeOut. The callback must be set before setAudioFile, and
 * playback starts when onSeekComplete runs after toPlay.
 */
package com.up366.mobile.book.helper;

import android.media.MediaPlayer;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

import java.util.HashMap;

public class V1AudioHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer mediaPlayer = null;
    private boolean timerStart = false;
    private OnPauseListener onPauseListener;
    private boolean isPlaying = false;
    /**
     * Caches durations by path for getAudioDuration, storing only successful reads.
     */
    private HashMap<String, Integer> durMap = new HashMap<>();

    private void stopTimer() {
        timerStart = false;
    }

    private void startTimer() {
        timerStart = true;
    }

    private void onTimeout() {
        if (timerStart) {
            notifyCurrentPosition(mediaPlayer.getCurrentPosition());
        }
    }


    private void notifyCurrentPosition(int position) {
        TaskUtils.postMainTask(() -> {
            // isPlaying is checked when the posted task runs, so a report queued just before a
            // pause is dropped.
            if (isPlaying) {
                audioCallback.setCurrentPosition(position);
            }
        });
    }

    public interface OnPauseListener {
        void onPause();
    }

    public void setAudioFile(String audioFile) {
        //重新设置音频文件源
        if (!FileUtilsUp.isFileExists(audioFile))
            throw new IllegalStateException("audioFile : " + audioFile + " is not exists ...");

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            isPlaying = false;
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            // Starting and then pausing leaves the player paused at its start with isPlaying
            // false, so nothing sounds until toPlay or resumePlaying.
            mediaPlayer.start();
            mediaPlayer.pause();
            TaskUtils.postMainTask(() -> {
                audioCallback.setDuration(mediaPlayer.getDuration());
            });
        } catch (Exception e) {
            // A prepare failure is only logged, and mediaPlayer stays assigned.
            Logger.error(e.getMessage());
        }
    }

    /**
     * 获取本地mp3音频文件总时长
     * <p>
     * 如果文件不存在抛出业务异常
     * 如果系统错误，返回0
     *
     * @return 文件总时长，单位毫秒
     */
    public int getAudioDuration(String audioFile) {
        // This player is created even on a cache hit and is released on every path, including
        // before the throw.
        MediaPlayer loadMediaPlayer = new MediaPlayer();
        int duration = 0;
        // A cache hit skips the existence check, so a cached path still returns its duration after
        // the file is gone.
        if (durMap.get(audioFile) != null) {
            duration = durMap.get(audioFile);
        } else if (!FileUtilsUp.isFileExists(audioFile)) {
            loadMediaPlayer.release();
            throw new IllegalStateException("audioFile : " + audioFile + " is not exists ...");
        } else {
            try {
                loadMediaPlayer.setDataSource(audioFile);
                loadMediaPlayer.prepare();
                duration = loadMediaPlayer.getDuration();
                durMap.put(audioFile, duration);
            } catch (Exception e) {
                Logger.error("total Duration   ERROR " + e.getMessage(), e);
                duration = 0;
            }
        }
        loadMediaPlayer.release();
        return duration;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public interface IAudioCallback {
        void setCurrentPosition(int millisecond);

        void setDuration(int millisecond);

        void onPlayFinished();
    }

    public void stopPlay() {
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        stopTimer();
    }

    public int getDuration() {
        int result = 0;
        if (mediaPlayer != null) {
            result = mediaPlayer.getDuration();
        }
        return result;
    }

    /**
     * 获取音频总时长
     *
     * @return 秒
     */
    public int getAudioTotalTimeInSecond() {
        // Integer division truncates, so 2999 ms gives 2.
        return mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
    }

    /**
     * 返回当前播放时间，出错时返回0
     *
     * @return 毫秒
     */
    public int getCurrentTime() {
        try {
            // A paused player reports 0, not its paused position.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            Logger.warn("getCurrentTime:" + e.getMessage());
        }
        return 0;
    }

    public void pausePlay() {
        if (onPauseListener != null) {
            // A listener that throws is dropped so it is not called again.
            try {
                onPauseListener.onPause();
            } catch (Exception e) {
                onPauseListener = null;
                Logger.warn("set onPauseListener = null");
            }
        }
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        stopTimer();
    }

    public void resumePlaying() {
        isPlaying = true;
        // isPlaying becomes true even when the player is null or already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startTimer();
        }
    }

    public void toPlay(int begin) {
        isPlaying = true;
        if (mediaPlayer == null) {
            Logger.error("Media player is not found!");
            return;
        }
        // Playback begins in onSeekComplete, not here; begin is in milliseconds.
        mediaPlayer.seekTo(begin);
    }


    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A seek while paused does not resume playback.
        if (isPlaying) {
            mediaPlayer.start();
            startTimer();
        }
    }

    public boolean isPlaying() {
        // The result is timerStart, not the player's state; a mismatch with the player is only
        // logged.
        if (mediaPlayer == null && !timerStart) {
            return false;
        }

        if (mediaPlayer.isPlaying() && !timerStart) {
            Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying() + " but timer is null ...");
        }

        return timerStart;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion clears both flags, so a later onTimeOut sends nothing.
        isPlaying = false;
        notifyPlayFinished();
        stopTimer();
    }

    private void notifyPlayFinished() {
        TaskUtils.postMainTask(() -> audioCallback.onPlayFinished());
    }

    private IAudioCallback audioCallback;

    public void setAudioCallback(IAudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    /**
     * External periodic tick that drives position reports while the timer flag is set.
     */
    public void onTimeOut() {
        if (timerStart) {
            onTimeout();
        }
    }
}
