/*
 * Supplies the upload-progress string the page asks for: get logs the call and returns an empty
 * JSON object, "{}", and the class also holds two negative error codes.
 */
package com.up366.mobile.exercise.js;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

public class ExerciseUploadStatusHelper {
    public static final int ERR_REPEAT = -701;
    public static final int ERR_INTERRUPT = -702;

    public static String get() {
        Logger.info("TAG - 2017/12/20 - ExerciseUploadStatusHelper - {}");
        JSONObject jsonObject=new JSONObject();
        return jsonObject.toJSONString();
    }
}
