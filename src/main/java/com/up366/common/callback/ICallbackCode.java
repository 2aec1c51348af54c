/*
 * Callback that reports only an integer result code.
 */
package com.up366.common.callback;

public interface ICallbackCode {
    void onResult(int code);
}
