/*
 * Event that exposes a Response and a single Messages result as public final fields.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.Messages;

public class MessageInfoLoad {
    public final Response resp;
    public final Messages result;

    public MessageInfoLoad(Response resp, Messages result) {
        this.resp = resp;
        this.result = result;
    }
}
