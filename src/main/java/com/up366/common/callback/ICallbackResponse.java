/*
 * Callback that receives the HTTP response together with a typed result.
 */
package com.up366.common.callback;

import com.up366.common.http.Response;

public interface ICallbackResponse<T> {
    void onResult(Response response, T result);
}
