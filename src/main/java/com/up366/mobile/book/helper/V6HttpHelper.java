/*
 * Runs HTTP requests for the study page's JavaScript and answers through
 * HttpClient.onResponse(sessionId, json). The sessionId lets the page match each answer to its
 * request. httpSend waits for the server's response. httpSendToQueue adds the request to the batch
 * upload queue and answers success at once, without waiting for the upload.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.util.Iterator;
import java.util.Map;

public class V6HttpHelper {
    final private StudyPageWebView webView;

    public V6HttpHelper(StudyPageWebView webView) {
        this.webView = webView;
    }

    public void httpSend(final int sessionId, String url) {
        HttpUtilsUp.post(new RequestParams<String>(url) {
            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", resp.getCode());
                jsonObject.put("info", resp.getInfo());
                // The response body is stored as a JSON string value, not a nested object. A null
                // body becomes the text "[]".
                jsonObject.put("data", result == null ? "[]" : result);
                // If the page has not finished loading, delivery is retried once after 1000 ms.
                // The retry does not check whether the page has loaded by then.
                if (webView.isPageHasLoaded()) {
                    webView.callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
                } else {
                    TaskUtils.postMainTaskDelay(1000, () -> {
                        webView.callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
                    });
                }
            }
        });
    }

    public void httpSendToQueue(final int sessionId, String url, String data) {
        BatchUploadLog log = new BatchUploadLog(6, String.valueOf(Math.random()));
        RequestParams<Object> requestParams = new RequestParams<Object>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                // The data is parsed only when the queued request builds its parameters. Each
                // value becomes text through String.valueOf, so {"a":1,"b":{"c":2}} gives a="1"
                // and b="{"c":2}". If parsing returns null, no parameters are added.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        };
        log.addTask(requestParams);
        // Queued requests are handed to the current user's log manager, which sends them in
        // batches.
        Auth.cur().logMgr().addToBatchQuene(log);
        //直接返回 code = 0，sessionId 区分是哪个请求
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("info", "success");
        jsonObject.put("data", "");
        webView.callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
    }

}
