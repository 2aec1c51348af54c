package com.up366.mobile.common.event;

/**
 * Event with an int type and a show flag, both public final fields set once.
 */
public class WordNoteDetailShowTxt {
    public final int type;
    public final boolean show;

    public WordNoteDetailShowTxt(int type, boolean show) {
        this.type = type;
        this.show = show;
    }
}
