/*
 * Plain bean with a getter and setter for each field: an account balance, a total price and the
 * InitCreateOrderGoods lines behind it.
 */
package com.up366.mobile.common.logic.model;

import java.util.List;

/**
 * Price quote of the goods to buy, with the account balance.
 */
public class InitCreateOrder {
    private double balance;
    /**
     * Stored as given; nothing here computes it from the prices of the goods lines.
     */
    private double totalPrice;
    private List<InitCreateOrderGoods> goods;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<InitCreateOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<InitCreateOrderGoods> goods) {
        this.goods = goods;
    }
}
