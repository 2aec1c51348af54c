/*
 * Immutable event that carries a string id and a boolean checked flag, both fixed when the event
 * is built.
 */
package com.up366.mobile.common.event;

public class ActivityVoteChecked {
    private final String id;
    private final boolean checked;

    public ActivityVoteChecked(String id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }
}
