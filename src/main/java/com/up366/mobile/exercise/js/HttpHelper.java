/*
 * Runs HTTP requests on behalf of the web page and reports back through the page's httpresponse
 * callback. httpRequest reads a JSON descriptor and builds a RequestParams whose initParams copies
 * the page's data fields into form parameters. The request is then either posted at once or handed
 * to the batch upload queue. Each reply is wrapped as {result:{code,msg},data}, Base64-encoded,
 * and delivered with the page's sessionId so the page can match it to its call.
 */
package com.up366.mobile.exercise.js;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import java.util.Map;
import java.util.Set;

/**
 * 代理页面发起的 HTTP 请求，结果经 Base64 编码后通过 httpresponse 事件回传
 */
public class HttpHelper {

    private final StudyPageWebView webView;
    private final RegisterHelper registerHelper;

    public HttpHelper(StudyPageWebView webView, RegisterHelper registerHelper) {
        this.webView = webView;
        this.registerHelper = registerHelper;
    }

    public void httpRequest(String jsonObject) {
        JSONObject jsonparam = JSON.parseObject(jsonObject);
        final String sessionId = jsonparam.getString("sessionId");
        String method = jsonparam.getString("method");
        String url = jsonparam.getString("url");
        final String data = jsonparam.getString("data");
        // The descriptor must carry async, because getBoolean gives a Boolean that is unboxed into
        // this primitive and a missing key throws.
        final boolean async = jsonparam.getBoolean("async");
        RequestParams<String> request = new RequestParams<String>(url) {

            @Override
            public void initParams(Map<String, Object> params) {
                // data is parsed only when the request builds its parameters, and each value is
                // turned into text: {"page":2,"all":true} gives page="2" and all="true", while a
                // null or absent data adds no parameters.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
                    for (Map.Entry<String, Object> next : entries) {
                        params.put(next.getKey(), String.valueOf(next.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(Response response, String result) {
                super.onResponse(response, result);
                // 组包为 {result:{code,msg},data:{}} 格式
                JSONObject wrapper = new JSONObject();
                JSONObject callInfo = new JSONObject();
                wrapper.put("result", callInfo);
                callInfo.put("code", response.getCode());
                callInfo.put("msg", response.getInfo());
                try {
                    // A JSON reply is embedded as structure; if parsing throws, the raw text is
                    // kept as a string instead.
                    wrapper.put("data", JSON.parse(result));
                } catch (Exception e) {
                    wrapper.put("data", result);
                }
                if (registerHelper.hasRegister(RegisterHelper.EVENT_HTTP_RESPONSE)) {
                    // Base64 text from DEFAULT can contain line breaks, so all whitespace is
                    // stripped to keep it one token inside the quoted JS argument.
                    registerHelper.callJsEvent(RegisterHelper.EVENT_HTTP_RESPONSE, "('%s', '%s')",
                            sessionId, Base64.encodeToString(wrapper.toJSONString().getBytes(), Base64.DEFAULT).replaceAll("\\s", ""));
                }
            }

        };
        // In async mode the request is queued as a batch log, and the page is told code 0 and
        // success at once without waiting for the request to run.
        if (async) {
            BatchUploadLog log = new BatchUploadLog(6, String.valueOf(System.currentTimeMillis() + Math.random()));
            log.addTask(request);
            Auth.cur().logMgr().addToBatchQuene(log);
            JSONObject wrapper = new JSONObject();
            JSONObject callInfo = new JSONObject();
            wrapper.put("result", callInfo);
            callInfo.put("code", 0);
            callInfo.put("msg", "success");
            wrapper.put("data", JSON.parse(null));
            if (registerHelper.hasRegister(RegisterHelper.EVENT_HTTP_RESPONSE)) {
                registerHelper.callJsEvent(RegisterHelper.EVENT_HTTP_RESPONSE, "('%s', '%s')", sessionId,
                        Base64.encodeToString(wrapper.toJSONString().getBytes(), Base64.DEFAULT).replaceAll("\\s", ""));
            }
        } else {
            HttpUtilsUp.post(request);
        }
    }

}
