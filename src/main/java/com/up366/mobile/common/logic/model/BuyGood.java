/*
 * Holds the goods IDs of a purchase as one comma-separated string, built from a single ID, a
 * GoodsInfo, or the JSON goods list of a UserOrder.
 */
package com.up366.mobile.common.logic.model;

import com.alibaba.fastjson.JSON;
import com.up366.mobile.market.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class BuyGood implements Serializable {
    private String goodsIds;

    public BuyGood(String goodsId) {
        goodsIds = goodsId;
    }
    
    public BuyGood(GoodsInfo goods) {
        goodsIds = String.valueOf(goods.getGoodsId());
    }

    public BuyGood(UserOrder order) {
        List<UserOrderGoods> orderGoods = JSON.parseArray(order.getGoodsList(), UserOrderGoods.class);
        StringBuffer builder = new StringBuffer();
        for(UserOrderGoods goods : orderGoods) {
            builder.append(goods.getGoodsId()+",");
        }
        // Drops the trailing comma: IDs 3 and 7 build "3,7," and leave "3,7"; an empty goods list
        // makes substring(0, -1) throw.
        goodsIds = builder.toString().substring(0, builder.length()-1);
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }
}
