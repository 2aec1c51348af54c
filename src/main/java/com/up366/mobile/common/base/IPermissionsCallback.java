/*
 * Callback taking one int result; base activities store one via setPermissionsCallback.
 */
package com.up366.mobile.common.base;

public interface IPermissionsCallback {
    void onResult(int result);
}
