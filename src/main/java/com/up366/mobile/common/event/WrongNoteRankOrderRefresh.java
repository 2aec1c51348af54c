package com.up366.mobile.common.event;

/**
 * Immutable event holding an int type and an orderDesc flag, both set once and read through
 * getters.
 */
public class WrongNoteRankOrderRefresh {
    private final int type;
    private final boolean orderDesc;

    public WrongNoteRankOrderRefresh(int type, boolean orderDesc) {
        this.type = type;
        this.orderDesc = orderDesc;
    }

    public int getType() {
        return type;
    }

    public boolean getOrderDesc() {
        return orderDesc;
    }
}
