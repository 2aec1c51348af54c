/*
 * Holds one process-wide IGlobalUp callback in a static field. setCallBack must run before any
 * code calls getCallBack, which returns null until then.
 */
package com.up366.common.global;

public class GB {
    private static IGlobalUp globalCallBack;

    public static void setCallBack(IGlobalUp callBack) {
        globalCallBack = callBack;
    }

    public static IGlobalUp getCallBack() {
        return globalCallBack;
    }
}
