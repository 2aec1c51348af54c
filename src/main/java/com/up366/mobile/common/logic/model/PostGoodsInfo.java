package com.up366.mobile.common.logic.model;

/**
 * One goods line of PostOrderData as it is posted.
 */
public class PostGoodsInfo {
    private String goodsId;
    private int num;

    public PostGoodsInfo(String goodsId, int num) {
        this.goodsId = goodsId;
        this.num = num;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getNum() {
        return num;
    }
}
