/*
 * Holds one goods line of an order as a plain bean: id, name, price, picture and quantity, each
 * reachable through a getter and setter so a JSON parser can fill it by property name.
 */
package com.up366.mobile.common.logic.model;

/**
 * One goods line of an order, parsed from UserOrder.goodsList.
 */
public class UserOrderGoods {
    private String goodsId;
    private String goodsName;
    /**
     * The price is a double, so decimal amounts such as 0.1 are held only approximately.
     */
    private double goodsPrice;
    private String goodsImg;
    private int num;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
