package com.up366.mobile.market;

/**
 * The HTML description of one goods item (front/goods/desc).
 */
public class GoodsDescInfo {
    private String goodsDesc;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }
}
