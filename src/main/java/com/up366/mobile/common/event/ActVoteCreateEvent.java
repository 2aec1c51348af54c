/*
 * Immutable event that carries an int code and an info string. Both are fixed in the constructor
 * and exposed only through getters.
 */
package com.up366.mobile.common.event;

public class ActVoteCreateEvent {
    private final int code;
    private final String info;

    public ActVoteCreateEvent(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
