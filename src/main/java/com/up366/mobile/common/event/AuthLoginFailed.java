/*
 * Immutable event that carries an int code and an info string, both set once and read through
 * getters.
 */
package com.up366.mobile.common.event;

public class AuthLoginFailed {
    private final int code;
    private final String info;

    public AuthLoginFailed(int code, String info) {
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
