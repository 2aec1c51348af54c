package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.user.UserInfo;

/**
 * Event pairing a Response with a UserInfo; userInfo is a public final field, while the response
 * is read through getResp().
 */
public class RefreshUserInfo {
    private final Response resp;
    public final UserInfo userInfo;

    public RefreshUserInfo(Response resp, UserInfo userInfo) {
        this.resp = resp;
        this.userInfo = userInfo;
    }

    public Response getResp() {
        return resp;
    }
}
