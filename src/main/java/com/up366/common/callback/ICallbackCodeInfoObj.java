/*
 * Callback that reports a code, its message and a typed result object.
 */
package com.up366.common.callback;

public interface ICallbackCodeInfoObj<T> {
    void onResult(int code, String info, T obj);
}
