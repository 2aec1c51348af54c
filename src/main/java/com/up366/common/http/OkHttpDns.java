/*
 * Resolves host names for OkHttp through an HttpDns service first and falls back to the system
 * resolver. One lazily created instance is built from the application context held by GB. lookup
 * asks the service's asynchronous interface for an address and uses Dns.SYSTEM when none comes
 * back. setPreResolveHosts passes hosts on to the service to resolve ahead of lookups.
 */
package com.up366.common.http;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.up366.common.global.GB;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private final static Dns SYSTEM = Dns.SYSTEM;
    /**
     * volatile ensures that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile OkHttpDns instance = null;
    private HttpDnsService httpdns;

    private OkHttpDns(Context context) {
        httpdns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID", "YOUR_HTTPDNS_SECRET_KEY");
    }

    /**
     * The lock is taken only while instance is still null. The second check stops two racing
     * threads from each creating a service.
     */
    public static OkHttpDns getInstance() {
        if (instance == null) {
            synchronized (OkHttpDns.class) {
                if (instance == null) {
                    instance = new OkHttpDns(GB.getCallBack().getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 通过异步解析接口获取ip
        String ip = httpdns.getIpByHostAsync(hostname);
        if (ip != null) {
            // getAllByName does not query DNS for an IP literal, so this only wraps the service's
            // single address in a list.
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // 如果没有从httpdns服务获取到ip，走系统DNS解析
            return SYSTEM.lookup(hostname);
        }
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        this.httpdns.setPreResolveHosts(hosts);
    }
}
