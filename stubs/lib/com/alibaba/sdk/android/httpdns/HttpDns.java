package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Aliyun HTTP-DNS SDK. The HTTP-DNS service is not rebuilt: the service it hands
 * out never has an address, so every lookup falls back to the system resolver.
 */
public final class HttpDns {

    private static final HttpDnsService SERVICE = new HttpDnsService() {
        @Override
        public String getIpByHostAsync(String host) {
            return null;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
        }
    };

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId, String secretKey) {
        return SERVICE;
    }
}
