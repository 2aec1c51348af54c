/*
 * Bean for one quoted goods line: numeric id, name, price, a vertical image string and a validity
 * period, each with a plain getter and setter.
 */
package com.up366.mobile.common.logic.model;

/**
 * One goods line of InitCreateOrder; validTime is in days, -1 for no limit.
 */
public class InitCreateOrderGoods {
    /**
     * Kept as an int here, while PostGoodsInfo carries the goods id as a String, so moving a line
     * from the quote into an order needs a conversion.
     */
    private int goodsId;
    private String goodsName;
    private double goodsPrice;
    private String goodsVerticalImg;
    /**
     * Check for -1 before doing date math with it; for example, adding -1 days to today would give
     * yesterday instead of no limit.
     */
    private int validTime;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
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

    public String getGoodsVerticalImg() {
        return goodsVerticalImg;
    }

    public void setGoodsVerticalImg(String goodsVerticalImg) {
        this.goodsVerticalImg = goodsVerticalImg;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }
}
