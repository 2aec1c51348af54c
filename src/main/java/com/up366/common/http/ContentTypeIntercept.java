package com.up366.common.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Names the charset in the Content-Type of every request that carries a body, so the server reads
 * the form values as UTF-8.
 */
class ContentTypeIntercept implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() != null) {
            MediaType type = request.body().contentType();
            if (type != null && type.charset() == null) {
                request = request.newBuilder()
                        .header("Content-Type", type.toString() + "; charset=UTF-8")
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
