/*
 * Asks the server to exchange a jump token for the real book location, posting the token as the
 * path parameter and handing the response straight to the caller's callback.
 */
package com.up366.mobile.jump;

import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;

import java.util.Map;

public class JumpMgr {


    /**
     * 向服务端发送请求，兑换真正的跳转路径
     */
    public void getSkipPathFromWeb(final String jumpStr, final ICallbackResponse<String> callback) {
        RequestParams<String> params = new RequestParams<String>("http://book.example/front/books/get-path-info") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("path", jumpStr);
                super.initParams(params);
            }

            @Override
            public void onResponse(Response resp, String data) {
                // The result is only delivered through this callback; getSkipPathFromWeb itself
                // returns nothing.
                callback.onResult(resp, data);
            }
        };
        HttpUtilsUp.post(params);
    }
}
