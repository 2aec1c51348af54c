/*
 * Routes HTTP error codes for requests. -21 (no service ticket) fetches a ticket and retries, -26
 * may add a CASTGC cookie first, and other codes just hand the error back on the main thread.
 * Ticket fetching runs one at a time through isRequestSt; requests arriving meanwhile are parked
 * in waitStMap and resent after the retry answers, or failed in bulk when the ticket fails. When
 * the ticket service reports -23 or -25 for an authenticated user, one request is held in
 * waitLoginRequestParam and auto-login starts. The AutoLoginSuccess and AuthLoginFailed
 * subscribers then either resend that request or answer it with the failure.
 */
package com.up366.mobile.common.http;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.http.SimpleCodeHandle;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EncryptUtil;
import com.up366.mobile.common.base.Constants;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AutoLoginSuccess;
import com.up366.mobile.common.logic.Auth;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrCodeHandleV2 extends SimpleCodeHandle {

    /**
     * Keyed by request URL, so a second request for the same URL replaces the first one parked.
     */
    private final ConcurrentHashMap<String, RequestParams<?>> waitStMap = new ConcurrentHashMap<>();
    /**
     * True while a ticket request is in flight; set in requestServiceTicket and cleared in that
     * request's callback.
     */
    private boolean isRequestSt = false;
    /**
     * Held until auto-login reports back; read and cleared by the event subscribers.
     */
    private RequestParams<?> waitLoginRequestParam;

    /**
     * Registers on the event bus so the two onMessageEvent subscribers receive login outcomes.
     */
    public ErrCodeHandleV2(){
        EventBusUtilsUp.register(this);
    }


    /**
     * Calls the request's onResponse with a null result from a main-thread task.
     */
    private static <T> void postErrResponse(final RequestParams<T> requestParams, final Response resp){
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                requestParams.onResponse(resp, null);
            }
        });
    }

    @Override
    public <T> void handle(RequestParams<T> requestParams, Response errInfo) {
        // Every code except -21 ends by returning the error to the caller; -26 and -8 do extra
        // work first.
        switch (errInfo.getCode()){
            //从ST换CASTGT失败，
            case -26:
                handleTGTCookie(errInfo);
                postErrResponse(requestParams, errInfo);
                break;
            case -21: //ST不存在
                requestServiceTicket(requestParams, errInfo);
                break;
            case -8:
            {
                //用固定时间值重新加密签名
                String time_svc = "1235";
                EncryptUtil.enc(Constants.sign, Integer.parseInt(time_svc));
                postErrResponse(requestParams, errInfo);
            }
            break;
            case -22:
                postErrResponse(requestParams, errInfo);
                break;
            case -23:
                postErrResponse(requestParams, errInfo);
                break;
            case -24: //登录成功
                postErrResponse(requestParams, errInfo);
                break;
            case -25:
                postErrResponse(requestParams, errInfo);
                break;
            case -27:
                postErrResponse(requestParams, errInfo);
                break;
            case -28:
                postErrResponse(requestParams, errInfo);
                break;
            default:
                postErrResponse(requestParams, errInfo);
                break;
        }
    }

    /**
     * Reads HttpUtilsUp's private static cookieMap by reflection and takes the cookie list for the
     * response URL's host. If that list holds more than one cookie, nothing changes. Otherwise a
     * CASTGC cookie is appended, whose value is the tgt field of the response JSON. Any exception
     * is only logged, so the caller still receives its -26 error.
     */
    private <T> void handleTGTCookie(Response response){
        try {
            String json = response.getResponse();
            Field cookieMap = HttpUtilsUp.class.getDeclaredField("cookieMap");
            cookieMap.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, List<Cookie>> map = (Map<String, List<Cookie>>) cookieMap.get(HttpUtilsUp.class);

            String urlStr = response.getUrl();
            URL url = new URL(urlStr);

            List<Cookie> localCookies = map.get(url.getHost());
            if(localCookies.size() > 1){
                Logger.info("TAG - 2018/7/3 - ErrCodeHandleV2 - handleTGTCookie - 正常手机");
            }else{
                //1、解析json获取tgt值
                //2、new cookie类
                Logger.info("TAG - 2018/7/3 - ErrCodeHandleV2 - handleTGTCookie - 破手机");
                Cookie.Builder builder = new Cookie.Builder();
                builder.name("CASTGC");
                builder.value(JSON.parseObject(json).getString("tgt"));
                builder.domain(url.getHost());
                // The Cookie constructor that takes a Builder is opened with setAccessible and
                // invoked directly.
                Constructor<Cookie> declaredConstructor = Cookie.class.getDeclaredConstructor(Cookie.Builder.class);
                declaredConstructor.setAccessible(true);
                Cookie cookie = declaredConstructor.newInstance(builder);
                localCookies.add(cookie);
            }

        }catch (Exception e){
            Logger.error("TAG - 2018/7/3 - ErrCodeHandleV2 - handleTGTCookie - ",e);
        }
    }

    /**
     * Resends every parked request once, removing each as it is sent.
     */
    private void sendNoLoginRequests(){
        //send all no login url
        synchronized (waitStMap){
            // The two-argument remove succeeds only while the key still maps to that same request,
            // so a request already taken out elsewhere is not also resent.
            for(Map.Entry<String,RequestParams<?>> paramsEntry : waitStMap.entrySet()){
                if (waitStMap.remove(paramsEntry.getKey(), paramsEntry.getValue())) {
                    HttpUtilsUp.post(paramsEntry.getValue());
                }
            }
        }
    }

    /**
     * Answers every parked request with the given error, removing each as it is answered.
     */
    private void failNoLoginRequests(Response resp){
        // Each removed request gets a new Response with the failing code and info but its own URL;
        // the null check skips keys another caller has already taken.
        for (String key : waitStMap.keySet()) {
            RequestParams<?> params = waitStMap.remove(key);
            if (params != null) {
                postErrResponse(params, new Response(resp.getCode(), params.getUrl(), resp.getInfo(), 0, null));
            }
        }
    }


    /**
     * 请求ST
     */
    private <T> void requestServiceTicket(final RequestParams<T> requestParams, final Response response){

        //load user info
        //TODO：重构错误码, -21 后是否需要登陆

        boolean isLoadUserInfo = false;
        // The current-user request is the one exception to the auth check below.
        if(requestParams.getUrl() != null && requestParams.getUrl().equals(
                GB.getCallBack().getServerUrl("https://school.learning.example/client/user/currentuser")))
            isLoadUserInfo = true;

        // Without auth, any other request gets its -21 error back at once and no ticket is
        // requested.
        if(!Auth.isAuth() && !isLoadUserInfo){
            postErrResponse(requestParams, response);
            return;
        }


        // Only one ticket request runs at a time. Others are parked by URL, so a repeat of the
        // same URL keeps only the latest. Requests whose URL already carries a ticket are not
        // parked and get the -21 error back.
        if (isRequestSt) {
            if(!requestParams.getUrl().contains("ticket=")) {
                waitStMap.put(requestParams.getUrl(), requestParams);
            } else {
                postErrResponse(requestParams, response);
            }
        } else {
            isRequestSt = true;
            // Asks the ticket service for a ticket, passing the failed request's URL as the
            // service parameter.
            HttpUtilsUp.post(new RequestParams<Object>("http://sso.learning.example/v1/serviceTicket") {
                @Override
                public void initParams(Map<String, Object> postParams) {
                    postParams.put("service", requestParams.getUrl());
                }
                @Override
                public void onResponse(Response resp, Object result) {
                    // Cleared on any answer so a later -21 can start a new ticket request. If the
                    // ticket fails, parked requests get the error back.
                    isRequestSt = false;
                    // On -24, the response JSON's serverTicket is appended as a ticket query
                    // parameter, using & when the URL already has a query. For example, /a?x=1
                    // becomes /a?x=1&ticket=T and /a becomes /a?ticket=T.
                    if (resp.getCode() == -24) {//成功处理：code只有 -24时才能登陆成功
                        //重试 & 存cookie
                        String ticket = resp.getResponse();
                        JSONObject jsObj = JSON.parseObject(ticket);
                        String url = requestParams.getUrl();
                        if(url.contains("?")) {
                            url = url + "&ticket=" + jsObj.getString("serverTicket");
                        }else{
                            url = url + "?ticket=" + jsObj.getString("serverTicket");
                        }
                        // The retry is built from this URL. If it returns -21 again while another
                        // ticket request runs, it is answered with the error instead of being
                        // parked.
                        requestParams.setUrl(url);
                        // The retry delegates params and parsing to the original request and sends
                        // its answer to the original callback.
                        HttpUtilsUp.post(new RequestParams<T>(requestParams.getUrl()) {
                            @Override
                            public void initParams(Map<String, Object> postParams) {
                                requestParams.initParams(postParams);
                            }

                            @SuppressLint("WrongThread")
                            @Override
                            public T hanleResponse(Response resp, String rawString) {
                                return requestParams.hanleResponse(resp, rawString);
                            }

                            // Parked requests are resent after this retry answers, through a lazy
                            // global task with a delay of 100, whatever the retry's own outcome.
                            @Override
                            public void onResponse(Response resp, T result) {
                                //TODO: 对result进行data数据处理
                                requestParams.onResponse(resp, result);
                                //延迟重发等待ST的请求
                                TaskUtils.postLazyTaskGloble("RESULT_SSO_GEN_ST_OK", 100, () -> {
                                    //send all no login url
                                    sendNoLoginRequests();
                                });
                            }
                        });
                    } else if (Auth.isAuth() && (resp.getCode() == -23 || resp.getCode() == -25)) {
                        //认证失败、或注册失败，需要重新登陆
                        if (waitLoginRequestParam != null) {
                            postErrResponse(waitLoginRequestParam, new Response(resp.getCode(), waitLoginRequestParam.getUrl(), resp.getInfo(), 0, null));
                        }
                        waitLoginRequestParam = requestParams;
                        // Only one request can wait for login. A later one replaces an earlier
                        // one, and the replaced request gets the error back.
                        failNoLoginRequests(resp);
                        // The subscribers below resume or fail this request. Parked requests were
                        // already failed, so only this one waits.
                        Auth.autoLogin();
                    }else{
                        //其他错误，直接返回错误信息
                        response.setCode(resp.getCode());
                        // Together with the line above, the caller's response now carries the
                        // ticket service's code and info instead of -21.
                        response.setInfo(resp.getInfo());
                        postErrResponse(requestParams, response);
                        failNoLoginRequests(resp);
                    }
                }
            });
        }
    }

    //auth success
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AutoLoginSuccess event) {
        // The held request is resent through the normal post, so a new -21 runs the ticket flow
        // again.
        if(waitLoginRequestParam != null) {
            HttpUtilsUp.post(waitLoginRequestParam);
            waitLoginRequestParam = null;
        }
    }

    //auth failed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
        if(waitLoginRequestParam != null) {
            // The login failure's code and info are answered directly, since this subscriber
            // already runs on the main thread.
            Response resp = new Response(event.getCode(), waitLoginRequestParam.getUrl(),  event.getInfo(), 0, null);
            waitLoginRequestParam.onResponse(resp, null);
            waitLoginRequestParam = null;
        }
    }

}
