/*
 * Plays one attachment audio at a time through Android MediaPlayer, keyed by an id string, and
 * reports progress over the event bus. startPlaying stops the current id, creates a player,
 * records a target state of playing and starts asynchronous preparation. onPrepared starts the
 * player only if that target is still playing, so a pause or stop issued during preparation takes
 * effect. A countdown timer created in the constructor polls the current player every 500 ms and
 * posts its position. State events carry 2 when playback is requested or resumed, 3 on pause and 4
 * on stop or completion.
 */
package com.up366.multimedia.helper;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.multimedia.event.AttachmentAudioPositionEvent;
import com.up366.multimedia.event.AttachmentAudioStateChanged;

import java.util.HashMap;
import java.util.Map;

public class AttachmentAudioHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {


    /**
     * Players by audio id; an entry is removed when its audio is stopped or completes.
     */
    private Map<String, MediaPlayer> map = new HashMap<>();

    /**
     * Id of the most recently started audio; the timer, onPrepared, onCompletion and onError all
     * act on this id rather than on the player passed to them.
     */
    private volatile String audioId = "";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;


    /**
     * Set by onCompletion for the current audio and cleared by startPlaying.
     */
    private boolean isComplate = false;

    /**
     * Desired state per id, written before each player call so that onPrepared can tell whether
     * playback is still wanted.
     */
    private Map<String, Integer> mediaTargetStateMap = new HashMap<String, Integer>();

    public static AttachmentAudioHelper getInst() {
        return helper;
    }

    /**
     * Eagerly built shared instance; the constructor is public as well, and each instance starts
     * its own position timer.
     */
    private static AttachmentAudioHelper helper = new AttachmentAudioHelper();

    public AttachmentAudioHelper() {
        // Posts the current audio's position every 500 ms for 3600 * 1000 ms (one hour) after
        // construction. onFinish restarts the timer, so updates keep coming after that hour.
        final CountDownTimer countDownTimer = new CountDownTimer(3600 * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimeout();
            }

            @Override
            public void onFinish() {
                start();
            }
        };
        countDownTimer.start();
    }

    public void startPlaying(String aId, String audioFile) {
        //如果已经有播放任务，则停止
        stopPlay(audioId);
        this.audioId = aId;
        isComplate = false;

        MediaPlayer mediaPlayer = new MediaPlayer();
        map.put(aId, mediaPlayer);
        // Recorded before prepareAsync so the value is in place when onPrepared runs.
        mediaTargetStateMap.put(aId, STATE_PLAYING);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepareAsync();
            // State 2 is posted as soon as preparation begins, before any sound plays; if
            // setDataSource throws, only the log entry is written and no state event is posted.
            onAudioStateChange(aId, 2);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }


    public void stopPlay(String aId) {
        if (StringUtils.isEmptyOrNull(aId)) {
            return;
        }
        if (map.get(aId) != null) {
            // Marking the id idle keeps onPrepared from starting audio for it.
            mediaTargetStateMap.put(aId, STATE_IDLE);
            map.get(aId).release();
            map.remove(aId);
        }
        // Posted even when no player exists for the id, so listeners still see the stop.
        onAudioStateChange(aId, 4);
    }

    public void pausePlay(String aId) {
        if (StringUtils.isEmptyOrNull(aId)) {
            return;
        }
        if (map.get(aId) != null) {
            mediaTargetStateMap.put(aId, STATE_PAUSED);
            map.get(aId).pause();
        }
        // Like stop, the paused state is posted whether or not a player exists.
        onAudioStateChange(aId, 3);
    }

    public void resumePlaying(String aId) {
        if (map.get(aId) != null) {
            // Setting the target back to playing also lets an onPrepared that is still pending
            // start the player.
            mediaTargetStateMap.put(aId, STATE_PLAYING);
            map.get(aId).start();
        }
        onAudioStateChange(aId, 2);

    }

    private void onAudioStateChange(String id, int state) {
        EventBusUtilsUp.post(new AttachmentAudioStateChanged(id, state));
    }

    public String getAudioId() {
        return audioId;
    }

    /**
     * Called on every timer tick; posts position and duration in milliseconds only while the
     * current id's player is playing, so preparing, paused or released players produce no position
     * events.
     */
    private void onTimeout() {
        MediaPlayer mediaPlayer = map.get(audioId);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (!isComplate) {
                if (!mediaPlayer.isPlaying()) {
                    Logger.error("AudioMgr onTimeout state error, isComepate is "
                                    + isComplate + " but mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying());
                } else {
                    EventBusUtilsUp.post(new AttachmentAudioPositionEvent(audioId, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
                }
            } else {
                EventBusUtilsUp.post(new AttachmentAudioPositionEvent(audioId, 0, mediaPlayer.getDuration()));
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, final int what, final int extra) {
        // Only an error from the current player stops it; errors from other players only log and
        // show the toast.
        if (mediaPlayer == map.get(audioId)) {
            stopPlay(audioId);
        }
        // The toast is shown from a task posted to the main thread.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                Logger.error("AttachmentAudioHelper " + what + " extra " + extra);
                Toast.makeText(GB.getCallBack().getCurrentActivity(), "播放失败!", Toast.LENGTH_LONG).show();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the prepared player only while the current id's target is playing; for example,
        // pausePlay during preparation sets it to paused, and a later resumePlaying starts the
        // player.
        if (mediaTargetStateMap.get(audioId) == STATE_PLAYING) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Releases the player stored for the current id, then drops it and posts the stopped state
        // for that id.
        if (map.get(audioId) != null) {
            map.get(audioId).release();
        }
        mediaTargetStateMap.put(audioId, STATE_IDLE);
        map.remove(audioId);
        isComplate = true;
        onAudioStateChange(audioId, 4);

    }
}
