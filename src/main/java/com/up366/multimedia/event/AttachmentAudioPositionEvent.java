/*
 * An immutable event with an audio attachment's id, its current position and its total duration.
 * Listeners can match it by audioId.
 */
package com.up366.multimedia.event;

public class AttachmentAudioPositionEvent {
    public final String audioId;
    public final long curPos;
    public final long duration;

    public AttachmentAudioPositionEvent(String audioId, long curPos, long duration) {
        this.audioId = audioId;
        this.curPos = curPos;
        this.duration = duration;
    }
}
