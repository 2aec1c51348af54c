/*
 * Immutable event that carries a single string id, set in the constructor.
 */
package com.up366.mobile.common.event;

public class ActivityVoteSelected {
    private final String id;

    public ActivityVoteSelected(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
