/*
 * Event that exposes a Response and a CreateOrder result as public final fields, both set in the
 * constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.CreateOrder;

public class CreateOrderEvent {
    public final Response resp;
    public final CreateOrder result;

    public CreateOrderEvent(Response resp, CreateOrder result) {
        this.resp = resp;
        this.result = result;
    }
}
