/*
 * Wraps one UserOrder for display. The constructor copies its id, status codes and pay amount,
 * formats its create time, turns its goods JSON into UserOrderNormalItemData rows and adds up
 * their goods counts. getStatus merges the raw order and pay status codes into one of the ORDER_
 * constants.
 */
package com.up366.mobile.user.order;

import com.alibaba.fastjson.JSON;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.logic.model.UserOrderGoods;

import java.util.ArrayList;
import java.util.List;

public class UserOrderItemData {

    private List<UserOrderNormalItemData> normalItemList = new ArrayList<>();//子项
    private String orderTime;//下单时间
    /**
     * Summed only in the constructor; setNormalItemList does not update it.
     */
    private int goodNum = 0;//商品个数

    public static final int ORDER_SUCCESS = 0;//已支付
    public static final int ORDER_WAIT_TO_PAY = 1;//待支付
    public static final int ORDER_HAS_CANCEL = 2;//已取消
    public static final int ORDER_HAS_BACK_MONEY =  3;//已退款
    public static final int ORDER_UNKNOWN =  4;//未知状态

    /**
     * Raw code copied from UserOrder, not one of the ORDER_ constants; getStatus maps it.
     */
    private int orderStatus;

    private int payStatus;

    private double totalMoney;//总金额
    private String orderNum;

    private UserOrder userOrder;

    public UserOrderItemData(UserOrder userOrder){
        this.userOrder = userOrder;
        // Derived fields are set only here, so a later setUserOrder does not recompute them.
        orderTime = TimeUtils.formatTime(userOrder.getCreateTime(), "yyyy-MM-dd HH:mm");
        orderStatus = userOrder.getOrderStatus();
        totalMoney = userOrder.getPayAmount();
        normalItemList = convert(userOrder);
        orderNum = userOrder.getOrderId();
        payStatus = userOrder.getPayStatus();

        // Adds up each row's count: rows holding 2 and 3 goods give goodNum 5.
        for(UserOrderNormalItemData data : normalItemList)
            goodNum += data.getGoodNum();
    }

    public UserOrder getUserOrder() {
        return userOrder;
    }

    public void setUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
    }


    private List<UserOrderNormalItemData> convert(UserOrder userOrder){
        List<UserOrderNormalItemData> dataList = new ArrayList<>();

        // goodsList is read as a JSON array, and each element becomes one row, in array order.
        List<UserOrderGoods> goods = JSON.parseArray(userOrder.getGoodsList(), UserOrderGoods.class);
        for (UserOrderGoods good : goods) {
            dataList.add(new UserOrderNormalItemData(good));
        }
        return dataList;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public List<UserOrderNormalItemData> getNormalItemList() {
        return normalItemList;
    }

    public void setNormalItemList(List<UserOrderNormalItemData> normalItemList) {
        this.normalItemList = normalItemList;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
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

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * The checks run in this order, so an earlier one wins. Raw orderStatus 4 gives
     * ORDER_HAS_BACK_MONEY (3), and 2 gives ORDER_HAS_CANCEL even when payStatus is 2. Status 1
     * with payStatus below 2 gives ORDER_WAIT_TO_PAY, and payStatus 2 gives ORDER_SUCCESS, so
     * orderStatus 1 with payStatus 2 counts as a success. Anything else is ORDER_UNKNOWN.
     */
    public int getStatus(){
        if(orderStatus == 4)
            return ORDER_HAS_BACK_MONEY;
        if(orderStatus == 2)
            return ORDER_HAS_CANCEL;
        if(orderStatus == 1 && payStatus < 2)
            return ORDER_WAIT_TO_PAY;
        if(payStatus == 2)
            return ORDER_SUCCESS;
        return ORDER_UNKNOWN;

    }
}
