/*
 * Event that exposes a Response and an InitCreateOrder result as public final fields, both set in
 * the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.InitCreateOrder;

public class InitCreateOrderEvent {
    public final Response resp;
    public final InitCreateOrder result;

    public InitCreateOrderEvent(Response resp, InitCreateOrder result) {
        this.resp = resp;
        this.result = result;
    }
}
