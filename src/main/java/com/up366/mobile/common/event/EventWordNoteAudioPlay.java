/*
 * Immutable event that carries one WordNoteInfo, set in the constructor and read through
 * getData().
 */
package com.up366.mobile.common.event;

import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;

public class EventWordNoteAudioPlay {
    private final WordNoteInfo data;

    public EventWordNoteAudioPlay(WordNoteInfo data) {
        this.data = data;
    }

    public WordNoteInfo getData() {
        return data;
    }
}
