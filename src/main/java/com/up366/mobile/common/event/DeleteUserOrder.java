/*
 * Event that exposes a Response and a list of UserOrder entries as public final fields, both set
 * together in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.UserOrder;

import java.util.List;

public class DeleteUserOrder {
    public final Response resp;
    public final List<UserOrder> orderList;

    public DeleteUserOrder(Response resp, List<UserOrder> orderList) {
        this.resp = resp;
        this.orderList = orderList;
    }
}
