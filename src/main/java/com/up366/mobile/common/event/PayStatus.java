/*
 * Event that carries a Response plus three strings, moneyType, recId and orderId. All four are
 * public final fields set together in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class PayStatus {
    public final Response resp;
    public final String moneyType;
    public final String recId;
    public final String orderId;

    public PayStatus(Response resp, String moneyType, String recId, String orderId) {
        this.resp = resp;
        this.moneyType = moneyType;
        this.recId = recId;
        this.orderId = orderId;
    }
}
