/*
 * Maps one order to a row of user_order through xUtils, with each field bound to its column by
 * name. Each field has a plain getter and setter; nothing here decodes goodsList or interprets the
 * status codes, so callers do both.
 */
package com.up366.mobile.common.logic.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Order row in the user_order table, keyed by order_id. goodsList is the JSON text of its
 * UserOrderGoods array; orderStatus 1 open, 2 cancelled, 4 refunded; payStatus 2 paid.
 */
@Table(name = "user_order")
public class UserOrder {
    @Column(name = "order_id", isId = true)
    private String orderId;
    /**
     * Stored as a long and not converted here; the unit comes from whoever sets it.
     */
    @Column(name = "create_time")
    private long createTime;
    @Column(name = "order_status")
    private int orderStatus;
    /**
     * A separate column from orderStatus, so the two codes combine independently; an order can be
     * open (1) and paid (2) at once.
     */
    @Column(name = "pay_status")
    private int payStatus;
    @Column(name = "pay_amount")
    private double payAmount;
    /**
     * Stored as raw text; parse it into UserOrderGoods where needed, and write it back as JSON
     * text so later reads can parse it again.
     */
    @Column(name = "goods_list")
    private String goodsList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }
}
