/*
 * Holds two task-upload error codes and a get() method that logs and returns an empty JSON object,
 * "{}".
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

public class TaskUploadStatusHelper {
    public static final int ERR_REPEAT = -701;
    public static final int ERR_INTERRUPT = -702;
    public static String get(){
        String result = new JSONObject().toJSONString();
        Logger.info("TAG - 2017/12/20 - TaskUploadStatusHelper - " + result);
        return result;
    }
}
