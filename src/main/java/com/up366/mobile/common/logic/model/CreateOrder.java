package com.up366.mobile.common.logic.model;

/**
 * Answer of the order submit: statusType 1 means the order still has to be paid (receivablesId).
 */
public class CreateOrder {
    private String orderId;
    private String receivablesId;
    private int statusType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceivablesId() {
        return receivablesId;
    }

    public void setReceivablesId(String receivablesId) {
        this.receivablesId = receivablesId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }
}
