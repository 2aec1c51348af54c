/*
 * Immutable event that carries one int state, fixed at construction.
 */
package com.up366.mobile.common.event;

public class PhoneState {
    private final int state;

    public PhoneState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
