package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

/**
 * Stand-in for the Aliyun HTTP-DNS service (not rebuilt): only the members this app calls.
 */
public interface HttpDnsService {
    /**
     * @return the address to use, or null so that the system resolver answers
     */
    String getIpByHostAsync(String host);

    void setPreResolveHosts(ArrayList<String> hosts);
}
