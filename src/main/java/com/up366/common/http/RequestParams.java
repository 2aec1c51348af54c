/*
 * Describes one request and receives its outcome. Subclasses add headers and form params through
 * initHeaders and initParams, may convert the body on a worker thread in hanleResponse, and get
 * the result on the main thread in onResponse. getHeaders and getParams merge fixed values, host
 * common values and subclass values into string maps that HttpUtilsUp sends. A static user agent,
 * shared by every instance, must be set with setUserAgent before any request.
 */
package com.up366.common.http;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.up366.common.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class RequestParams<T> {
    /**
     * Shared by all instances. Holds the app's string with the version name that setUserAgent
     * appends.
     */
    private static String userAgent;
    private boolean checkFormat;
    private String url;

    public RequestParams(String url) {
        this.url = url;
        // Bodies are checked for the result/code envelope unless the two-argument constructor
        // turns that off.
        checkFormat = true;
    }

    public RequestParams(String url, boolean checkFormat) {
        this.url = url;
        this.checkFormat = checkFormat;
    }

    /**
     * Puts run in a fixed order: fixed headers, then host common headers, then initHeaders. A
     * later put overwrites an earlier one with the same name, so a subclass can replace User-Agent
     * or clientId. Null values become "", and other values go through String.valueOf, so an
     * Integer 3 becomes "3".
     */
    public final Map<String, String> getHeaders() {
        if (StringUtils.isEmptyOrNull(userAgent)) {
            throw new IllegalStateException("需要在app中初始化USER_AGENT字符串");
        }
        Map<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        headers.put("X-Requested-With", "android");
        String uniqueDeviceId = GB.getCallBack().getUniqueDeviceId();
        // A null device id is sent as an empty clientId header instead of being left out.
        if (uniqueDeviceId == null) {
            uniqueDeviceId = "";
        }
        headers.put("clientId", uniqueDeviceId);
        GB.getCallBack().addCommonHttpHeaders(headers);
        initHeaders(headers);
        Map<String, String> newMap = new HashMap<>(headers.size());
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                newMap.put(entry.getKey(), "");
            } else {
                newMap.put(entry.getKey(), String.valueOf(value));
            }
        }
        return newMap;
    }

    /**
     * Built fresh on each call: host common params first, then initParams, which overrides by key.
     * An empty result makes HttpUtilsUp send a GET instead of a form POST.
     */
    public final Map<String, String> getParams() {
        Map<String, Object> params = new HashMap<>();
        GB.getCallBack().addCommonHttpParams(params);
        initParams(params);
        Map<String, String> newMap = new HashMap<>(params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                newMap.put(entry.getKey(), "");
            } else {
                newMap.put(entry.getKey(), String.valueOf(value));
            }
        }
        return newMap;
    }

    /**
     * Hook that adds or replaces entries in the mutable map it is given. The default adds nothing,
     * and initParams follows the same contract for form params.
     */
    public void initHeaders(Map<String, Object> headers) {

    }

    public void initParams(Map<String, Object> params) {

    }

    /**
     * Called on an OkHttp thread with the response text. The default returns that text as T, which
     * suits T = String; subclasses with another T override it to convert.
     */
    @WorkerThread
    public T hanleResponse(Response resp, String result) {
        return (T) result;
    }

    /**
     * Receives every outcome on the main thread. Each failure path passes a null result, and the
     * Response code tells which case it was, for example FAIL_NETWORK_TIME_OUT.
     */
    @MainThread
    public void onResponse(Response resp, T result) {

    }

    /**
     * Posts the callback first, then logs on the calling thread. A null message, or the text
     * "null", logs a generic line with the stack trace. A message containing "Bad URL" logs only
     * the message. Any other message is logged with the stack trace.
     */
    final void onErrorResponse(final Exception error) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (error instanceof SocketTimeoutException) {
                    RequestParams.this.onResponse(new Response(Response.FAIL_NETWORK_TIME_OUT, RequestParams.this.url, "网络错误，访问超时。", 0, null), null);
                } else {
                    Logger.error(error.getMessage(), error);
                    RequestParams.this.onResponse(new Response(Response.FAIL_NETWORK, RequestParams.this.url, "访问服务器失败，请检查网络。", 0, null), null);
                }
            }
        });
        String msg = error.getMessage();
        if(msg == null || "null".equalsIgnoreCase(msg)){
            Logger.warn("HTTP error !", error);
        }else{
            if(msg != null && msg.contains("Bad URL")){
                Logger.warn(msg);
            }else {
                Logger.warn(error.getMessage(), error);
            }
        }
    }

    /**
     * Appends a space and the app's version name: "MyApp/1" with version 2.3.0 gives "MyApp/1
     * 2.3.0". Each call starts from its argument, not from the previous value.
     */
    public static void setUserAgent(String userAgent) {
        RequestParams.userAgent = userAgent + " " + PackageUtils.getVersionName();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns whatever the host maps the stored value to, not the raw value given to the
     * constructor or setUrl.
     */
    public final String getUrl() {
        return GB.getCallBack().getServerUrl(this.url);
    }

    public final boolean isCheckFormat() {
        return checkFormat;
    }
}
