/*
 * Default handler for error codes: it posts the response to the request's onResponse on the main
 * thread with a null result. HttpUtilsUp accepts a subclass through setErrCodeHandle, which can
 * react to particular codes.
 */
package com.up366.common.http;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class SimpleCodeHandle {

    public <T> void handle(RequestParams<T> requestParams, final Response resp) {
        resp.getCode();
        postErrResponse(requestParams, resp);
    }

    private static <T> void postErrResponse(final RequestParams<T> requestParams, final Response resp) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                requestParams.onResponse(resp, null);
            }
        });
    }
}
