/*
 * Hooks the host application supplies to the shared code through GB: server URL lookup, common
 * headers and params, cache directories, device and application ids, a context, the current
 * activity and a config map.
 */
package com.up366.common.global;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

public interface IGlobalUp {
    String getServerUrl(String key);

    /**
     * Implementations add entries to the given map in place. RequestParams then calls initParams,
     * which can override them by key.
     */
    void addCommonHttpParams(Map<String, Object> params);

    void addCommonHttpHeaders(Map<String, Object> headers);

    void sendLog(String userOperater);

    String getHttpCacheDir();

    String getImgCacheDir();

    Context getApplicationContext();

    String getUniqueDeviceId();

    long getNtpDiffTime();

    String getApplicationId();

    String addSign(View btn, String serverUrl, int type, int bookId);

    Activity getCurrentActivity();

    Map<String, String> getConfigMap();
}
