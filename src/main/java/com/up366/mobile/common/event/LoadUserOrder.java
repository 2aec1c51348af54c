package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.UserOrder;

import java.util.List;

/**
 * Orders with the Response of their fetch; the one-argument form (orders read from the DB) leaves resp null.
 */
public class LoadUserOrder {
    public final Response resp;
    public final List<UserOrder> orderList;

    public LoadUserOrder(Response resp, List<UserOrder> orderList) {
        this.resp = resp;
        this.orderList = orderList;
    }

    public LoadUserOrder(List<UserOrder> orderList) {
        this.resp = null;
        this.orderList = orderList;
    }
}
