/*
 * Builds a text report of the exercise config version and three native engine versions, one per
 * line, for display.
 */
package com.up366.mobile.user.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.jni.AsecJni;
import com.up366.common.log.Logger;
import com.up366.mobile.common.utils.AppFileUtils;

class VersionHelper {
    static String getVersionInfo() {
        String s;
        // Any exception from reading or parsing the config, or from the native calls, is logged,
        // and the report becomes "has error" instead of failing the tap.
        try {
            s = getXotVersion() + "\n" + getEngineVersion();
        } catch (Exception e) {
            Logger.error("getVersionInfo error " + e.getMessage(), e);
            s = "has error";
        }
        return s;
    }

    private static String getXotVersion() {
        String data = AppFileUtils.getExerciseConfig();
        JSONObject jsonObject = JSON.parseObject(data);
        return "Xot : " + jsonObject.getString("version");
    }

    private static String getEngineVersion() {
        AsecJni jni = new AsecJni();
        return "PartA :" + jni.PsGetEngineVer() + "\n" +
                "PartB :" + jni.AsecMAGetVerSion() + "\n" +
                "PartC :" + jni.AsecRetGetVerSion();
    }
}
