/*
 * Sends requests through one shared OkHttp client and delivers every result on the main thread.
 * post moves work off the main thread. handleRequest checks connectivity and the URL, builds
 * headers and an optional form body from RequestParams, and enqueues the call. The callback parses
 * the body with checkAndParseResponse, then sends error codes to errCodeHandle and successes to
 * hanleResponse and then onResponse. Cookies are kept per host in a static map shared by all
 * requests, and GB's callback must be set before this class is first used, because the static
 * instance builds the client from it.
 */
package com.up366.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.http.BridgeInterceptor;

public class HttpUtilsUp {

    /**
     * Keyed by host name only, so one host's cookies are shared across its ports, paths and
     * schemes. Each save replaces the whole list for that host.
     */
    private static Map<String, List<Cookie>> cookieMap = new ConcurrentHashMap<>();
    /**
     * Created during class initialization, so the first use of any static member builds the client
     * and needs GB.getCallBack() to be non-null.
     */
    private static HttpUtilsUp http = new HttpUtilsUp();
    /**
     * Can be replaced through setErrCodeHandle. It is consulted only when a parsed response has an
     * error code.
     */
    private static SimpleCodeHandle errCodeHandle = new SimpleCodeHandle();
    private OkHttpClient httpClient;

    private HttpUtilsUp() {
        CookieJar cookieJar = new CookieJar() {
            // Merges cookies by name. The host's stored cookies go in first, then the new ones
            // overwrite any with the same name. Example: stored {a=1, b=2} plus received {b=3}
            // saves {a=1, b=3}. synchronized serializes saves on this jar, so two concurrent
            // responses do not overwrite each other's merge.
            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                List<Cookie> saveCookies = new ArrayList<>();
                Map<String, Cookie> localCookieMap = new HashMap<>();
                List<Cookie> localCookies = cookieMap.get(url.host());
                if (localCookies != null) {
                    for (Cookie localCookie : localCookies) {
                        localCookieMap.put(localCookie.name(), localCookie);
                    }
                }
                for (Cookie cookie : cookies) {
                    localCookieMap.put(cookie.name(), cookie);
                }
                for (Map.Entry<String, Cookie> cookie : localCookieMap.entrySet()) {
                    saveCookies.add(cookie.getValue());
                }
                cookieMap.put(url.host(), saveCookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returns the stored list itself. An unknown host gets an empty list rather than
                // null.
                List<Cookie> cookies = cookieMap.get(url.host());
                if (cookies == null) {
                    cookies = Collections.emptyList();
                }
                return cookies;
            }
        };
        // The jar is never set on the builder, so cookies are loaded and saved only through this
        // interceptor.
        Interceptor bridgeInterceptor = new BridgeInterceptor(cookieJar);
        Interceptor contentTypeIntercept = new ContentTypeIntercept();
        // Response cache of 1 MiB (1024 * 1024 bytes) in the directory the host provides.
        // clearHttpCache empties it.
        Cache cache = new Cache(new File(GB.getCallBack().getHttpCacheDir()), 1024 * 1024);
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .addNetworkInterceptor(bridgeInterceptor)
                .addNetworkInterceptor(contentTypeIntercept)
                .followRedirects(true)
                .followSslRedirects(true)
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS);
        // HTTP DNS is used only when the config value for HTTP_DNS_SWITCH is exactly "true". Any
        // other value, or a missing key, keeps the system resolver, and both branches log the
        // choice with the application id.
        if ("true".equals(GB.getCallBack().getConfigMap().get("HTTP_DNS_SWITCH"))) {
            build.dns(OkHttpDns.getInstance());
            Logger.info(GB.getCallBack().getApplicationId() + ":HTTP DNS 已开启使用");
        } else {
            Logger.info(GB.getCallBack().getApplicationId() + ":HTTP DNS 已停止使用");
        }
        httpClient = build.build();
    }

    /**
     * Entry point for every request. On the main thread the work goes to a global background task;
     * on other threads it runs on the caller's thread. In both cases the network call itself is
     * enqueued, and results reach onResponse on the main thread.
     */
    public static <T> void post(final RequestParams<T> requestParams) {
        if (TaskUtils.isMainThread()) {
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    http.handleRequest(requestParams);
                }
            });
        } else {
            http.handleRequest(requestParams);
        }
    }

    /**
     * Drops the cookies of every host. Only later requests are affected.
     */
    public static void clearCookies() {
        cookieMap.clear();
    }

    /**
     * Removes the whole entry for the URL's host, whatever the path. The URL must be a valid http
     * or https URL, because the parsed host is dereferenced.
     */
    public static void clearCookies(String url) {
        HttpUrl httpurl = HttpUrl.parse(url);
        cookieMap.remove(httpurl.host());
    }

    /**
     * Failures found before sending go through onError, so the caller's onResponse gets a null
     * result on the main thread, just as for server error codes. The URL comes from getUrl, which
     * resolves it through the host callback, so it can differ from what the caller stored.
     */
    private <T> void handleRequest(final RequestParams<T> requestParams) {
        String url = requestParams.getUrl();
        Logger.info("URL:" + url);
        if (!NetworkUtilsUp.isConnected()) {
            Logger.warn("network is not connected!");
            onError(requestParams, new Response(Response.FAIL_NETWORK_NO_CONNECT, url, "访问服务器失败，请检查网络。", 0, null));
            return;
        }
        if (StringUtils.isEmptyOrNull(url) || !url.startsWith("http")) {
            Logger.warn("post url is null,configUrl:" + url);
            onError(requestParams, new Response(Response.FAIL_NETWORK_URL_IS_NULL, url, "访问地址无效！", 0, null));
            return;
        }
        // RequestParams.setUserAgent must have been called earlier; otherwise getHeaders throws.
        Headers headers = Headers.of(requestParams.getHeaders());
        Request.Builder builder = new Request.Builder().url(url).headers(headers);
        Map<String, String> pps = requestParams.getParams();
        // A form POST is sent only when at least one param exists; otherwise the request stays a
        // GET. Host common params are added first, so a request is a GET only when neither the
        // host nor initParams adds anything.
        if (pps.size() > 0) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> item : pps.entrySet()) {
                formBuilder.add(item.getKey(), item.getValue());
            }
            FormBody body = formBuilder.build();
            builder.post(body);
        }
        Request request = builder.build();
        // enqueue runs both callbacks on OkHttp's dispatcher threads, not on the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures go to onErrorResponse, which maps a SocketTimeoutException to
                // FAIL_NETWORK_TIME_OUT and every other exception to FAIL_NETWORK.
                requestParams.onErrorResponse(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    // The body is read whatever the HTTP status. Success or failure is decided
                    // only from its content, in checkAndParseResponse.
                    final String responseString = response.body().string();
                    final Response resp = checkAndParseResponse(responseString, requestParams);
                    // Only codes 0 and 100 count as success. Any other code, including
                    // FAIL_FORMAT_ERROR from parsing, goes to the error handler and never reaches
                    // hanleResponse.
                    if (resp.isError()) {
                        errCodeHandle.handle(requestParams, resp);
                    } else {
                        // Runs on this OkHttp thread, so a subclass can do heavy conversion before
                        // onResponse receives the result on the main thread.
                        final T res = requestParams.hanleResponse(resp, resp.getResponse());
                        TaskUtils.postMainTask(new Task() {
                            @Override
                            public void run() throws Exception {
                                requestParams.onResponse(resp, res);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions from reading the body, from hanleResponse or from the error
                    // handler are reported through onErrorResponse, so a subclass's conversion
                    // error reaches the caller as FAIL_NETWORK.
                    requestParams.onErrorResponse(e);
                }
                Logger.debug("onResponse");
            }
        });
    }

    /**
     * With checkFormat off, the raw body becomes the response text, with code 0 and totalCount 0.
     * With it on, the body must be an envelope:
     * {"totalCount":5,"result":{"code":0,"msg":"ok"},"data":[1]} yields code 0, info "ok",
     * totalCount 5 and the text of data as the response. A body without a "result" object throws
     * inside the try and lands in the catch.
     */
    private static Response checkAndParseResponse(String response, RequestParams requestParams) {
        Response response1;
        if (!requestParams.isCheckFormat()) {
            response1 = new Response(0, requestParams.getUrl(), "", 0, response);
        } else {
            try {
                JSONObject jsObj = JSON.parseObject(response);
                int totalCount = jsObj.getIntValue("totalCount");
                int errCode = jsObj.getJSONObject("result").getIntValue("code");
                String errMsg = jsObj.getJSONObject("result").getString("msg");
                String content = jsObj.getString("data");
                response1 = new Response(errCode, requestParams.getUrl(), errMsg, totalCount, content);
            } catch (Exception e) {
                Logger.warn("接口数据格式错误！", e);
                // A malformed body also evicts the entire HTTP cache, so no cached copy of it can
                // be returned later.
                clearHttpCache();
                // Keeps the raw body in the response, where the error handler can read it.
                response1 = new Response(Response.FAIL_FORMAT_ERROR, requestParams.getUrl(), "接口数据格式错误", 0, response);
            }
        }
        return response1;
    }

    /**
     * Posts to the main thread with a null result, the same shape SimpleCodeHandle uses for server
     * error codes.
     */
    private void onError(final RequestParams<?> requestParams, final Response resp) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                requestParams.onResponse(resp, null);
            }
        });
    }

    /**
     * Evicts every cached response. An IOException is logged and not rethrown.
     */
    public static void clearHttpCache() {
        try {
            http.httpClient.cache().evictAll();
        } catch (IOException e) {
            Logger.error("TAG - 2018/7/2 - HttpUtilsUp - clearHttpCache - ", e);
        }
    }

    /**
     * Applies to every later error response. A null handler makes the next error response throw
     * inside the callback's try, which sends it to onErrorResponse.
     */
    public static void setErrCodeHandle(SimpleCodeHandle codeHandle) {
        errCodeHandle = codeHandle;
    }

}
