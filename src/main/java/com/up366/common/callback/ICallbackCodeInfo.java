/*
 * Callback that reports a result code with its message text.
 */
package com.up366.common.callback;

public interface ICallbackCodeInfo {
    void onResult(int code, String info);
}
