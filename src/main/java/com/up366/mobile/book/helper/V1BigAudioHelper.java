/*
 * Plays one audio file through a single MediaPlayer and reports progress and completion to an
 * IAudioCallback on the main thread, optionally followed by a silent delay period counted after
 * the track ends. setAudioFile must run first to create and prepare the player. toPlay seeks, and
 * onSeekComplete then pauses or starts depending on the isPlaying flag. Progress is driven from
 * outside: each onTimeOut call while timerStart is set reports the player position, or, after
 * completion, adds PERIOD to position until delayTime is reached and then reports the finish.
 * timerStart, isComplate, position and delayTime are shared between these callbacks and the public
 * controls.
 */
package com.up366.mobile.book.helper;

import android.media.MediaPlayer;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

public class V1BigAudioHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener {
    /**
     * Milliseconds added to position on each tick during the delay period; the period advances by
     * this fixed amount per onTimeOut call, not by measured elapsed time.
     */
    private final int PERIOD = 100;
    private MediaPlayer mediaPlayer = null;
    /**
     * Length in ms of the silent period after the track; 0 means completion is reported as soon as
     * the track ends.
     */
    private int delayTime = 0;
    /**
     * Milliseconds elapsed inside the delay period; reset to 0 by setAudioFile, by a restart in
     * resumePlaying and when the delay ends.
     */
    private int position = 0;
    /**
     * True only while in the delay period after the track ended with delayTime > 0.
     */
    private boolean isComplate = false;
    /**
     * Only a flag that gates onTimeout, with no timer thread behind it; isPlaying() reports this
     * value.
     */
    private boolean timerStart = false;
    private boolean isPlaying = false;
    /**
     * Cached at prepare time so getDuration does not query the player on every tick.
     */
    private int mp3Duration = 0;
    private String audioFile;

    private V1AudioHelper.IAudioCallback audioCallback;
    private OnPauseListener onPauseListener;

    public V1BigAudioHelper() {
    }

    private void stopTimer() {
        timerStart = false;
    }

    private void startTimer() {
        timerStart = true;
    }

    private void onTimeout() {
        if (timerStart) {
            // While ticking with a stopped player, position must not have passed delayTime;
            // otherwise this throws.
            if (!mediaPlayer.isPlaying() && !(position <= delayTime)) {
                throw new IllegalStateException("AudioMgr onTimeout state error, timer should stop ... position:" + position + " delayTime:" + delayTime + " mediaPlayer.isPlaying():" + mediaPlayer.isPlaying());
            }

            // Before completion the reported time is the player position; afterwards it is track
            // length plus time into the delay, e.g. a 60000 ms track 400 ms into the delay reports
            // 60400.
            if (!isComplate) {
                if (!mediaPlayer.isPlaying()) {
                    Logger.error("AudioMgr onTimeout state error, isComepate is " + isComplate + " but mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying());
                    notifyCurrentPosition(getDuration());
                } else {
                    notifyCurrentPosition(mediaPlayer.getCurrentPosition());
                }
            } else {
                // With delayTime 2000 it takes 20 ticks to reach the finish.
                position += PERIOD;
                if (position >= delayTime) {
                    // Clearing delayTime sends the next resumePlaying into the branch that starts
                    // the player again instead of only restarting ticks.
                    position = 0;
                    delayTime = 0;
                    stopTimer();
                    notifyPlayFinished();
                    Logger.debug("------onTimeout : finish : " + mediaPlayer.getCurrentPosition());
                } else {
                    Logger.debug("------onTimeout : curposition2 : " + (getDuration() + position));
                    notifyCurrentPosition(getDuration() + position);
                }
            }
        }
    }

    private void notifyPlayFinished() {
        // Callbacks run on the main thread; setAudioCallback must have been called before any tick
        // or completion reaches here.
        TaskUtils.postMainTask(() -> {
            audioCallback.onPlayFinished();
        });
    }

    private void notifyCurrentPosition(int _position) {
        TaskUtils.postMainTask(() -> {
            audioCallback.setCurrentPosition(_position);
        });
    }

    /**
     * Throws IllegalStateException if the file is missing, and builds a new player on each call.
     * prepare() is synchronous, so the duration is ready on return. Failures from setDataSource or
     * prepare are only logged.
     */
    public void setAudioFile(String audioFile, int delayTime) {
        if (!FileUtilsUp.isFileExists(audioFile)) {
            throw new IllegalStateException("audioFile : " + audioFile + " is not exists ...");
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        this.audioFile = audioFile;

        try {
            this.delayTime = delayTime;
            position = 0;
            isComplate = false;
            isPlaying = false;
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            mp3Duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Uses a throwaway player released in finally and leaves this helper's state untouched;
     * returns 0 when prepare fails.
     */
    public int getAudioDuration(String audioFile) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;

        if (!FileUtilsUp.isFileExists(audioFile)) {
            mediaPlayer.release();
            throw new IllegalStateException("audioFile : " + audioFile + " is not exists ...");
        }

        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            mediaPlayer.release();
        }

        return duration;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    /**
     * The player is released and nulled, so setAudioFile is needed again before playing, and
     * getDuration returns 0 until then.
     */
    public void stopPlay() {
        isPlaying = false;
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getDuration() {
        return mediaPlayer != null ? mp3Duration : 0;
    }

    public int getAudioTotalTimeInSecond() {
        // Whole seconds, truncated: 61999 ms gives 61.
        return mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
    }

    public void pausePlay() {
        // The pause listener is notified on every call, including from onSeekComplete when not
        // playing, so it must be set beforehand.
        TaskUtils.postMainTask(() -> {
            onPauseListener.onPause();
        });
        isPlaying = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        stopTimer();
    }

    public void resumePlaying() {
        isPlaying = true;
        // Inside the delay period only ticking restarts, because the player has already finished.
        // Otherwise a stopped player is started and the delay state cleared. An already playing
        // player leaves everything unchanged.
        if ((delayTime > 0) && (isComplate && (position < delayTime))) {
            startTimer();
        } else {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                isComplate = false;
                position = 0;
                mediaPlayer.start();
                startTimer();
            }
        }
    }

    /**
     * Only records the intent to play and seeks to begin (ms); playback actually starts in
     * onSeekComplete.
     */
    public void toPlay(int begin) {
        isPlaying = true;
        if (mediaPlayer == null) {
            Logger.error("Media player is not found!");
            return;
        }
        mediaPlayer.seekTo(begin);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // isPlaying holds the intent set by toPlay, pausePlay or stopPlay, so the seek lands in
        // the matching state.
        if (!isPlaying) {
            pausePlay();
        } else {
            resumePlaying();
        }
    }

    /**
     * Returns the tick flag rather than the player state, so it stays true through the delay
     * period.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        } else {
            if (mediaPlayer.isPlaying() && !timerStart) {
                Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying() + " but timer is null ...");
            }
            return timerStart;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With a delay, the timer keeps running and ticks count through the tail. Without one,
        // position jumps to the full length and the finish is reported at once.
        if (delayTime > 0) {
            isComplate = true;
            position = 0;
            isPlaying = true;
        } else {
            isComplate = false;
            position = getDuration();
            isPlaying = false;
            stopTimer();
            notifyPlayFinished();
        }

        Logger.debug("onCompletion : delayTime:" + delayTime + " position:" + position + " isPlaying:" + isPlaying + " mp3:" + audioFile);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.warn("BigAudioMgr onError - what:" + what + " extra:" + extra);
        // Returning false makes MediaPlayer call onCompletion as well, so an error ends playback
        // like a normal finish.
        return false;
    }

    public void setAudioCallback(V1AudioHelper.IAudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    /**
     * Public entry point for the external tick; ticks are ignored while the flag is off.
     */
    public void onTimeOut() {
        if (timerStart) {
            onTimeout();
        }
    }

    public interface OnPauseListener {
        void onPause();
    }
}
